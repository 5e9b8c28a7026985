/*
 * Carries one vehicle query: the caller sets cookie, captcha and plate fields, and the query
 * methods report state and info and fill the Chinese-named detail fields from the parsed page.
 */
package com.landerex;

/**
 * 车辆信息（查询条件与查询结果）
 */
public class vehicle {

	public int state = 0;			// 查询状态，8、9 为出错
	public String info = "";		// 出错信息
	public String cookie = "";
	/**
	 * Set by getweifa_troning to the token it returns, as the Hubei test checks.
	 */
	public String weifa_troning = "";
	public String yzm = "";			// 验证码

	public String hpzl = "";		// 号牌类别
	public String sf = "";			// 省份简称及发证机关代号，如 "贵A"
	public String hphm = "";		// 号牌号码（不含 sf）
	public String engine = "";		// 发动机号

	public String 机动车所有人 = "";
	public String 号牌种类 = "";
	public String 号牌号码 = "";
	public String 中文品牌 = "";
	public String 车辆型号 = "";
	public String 车辆类型 = "";
	public String 车身颜色 = "";
	public String 检验有效期止 = "";
	public String 强制报废期止 = "";
	public String 机动车状态 = "";
}
