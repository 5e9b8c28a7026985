package com.landerex;

/**
 * 一条违法记录
 */
public class wfinfo {

	public String[] value = new String[0];

	/**
	 * @param s 以 <#> 连接的各项违法信息
	 */
	public void setvalue(String s) {
		value = s.split("<#>");
	}
}
