package com.landerex;

/**
 * 驾驶人信息（查询条件与查询结果）
 */
public class driver {

	public int state = 0;			// 查询状态，8 为出错
	public String info = "";		// 出错信息
	public String cookie = "";
	public String yzm = "";			// 验证码

	public String jszh = "";		// 驾驶证号
	public String dabh = "";		// 档案编号

	public String ljjf = "";		// 累计记分
	public String tjrq = "";		// 体检日期
}
