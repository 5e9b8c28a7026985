package com.landerex;

/**
 * 违法代码对照：罚款与记分
 */
public class wfdm {

	public String fk = "";	// 罚款
	public String jf = "";	// 记分
}
