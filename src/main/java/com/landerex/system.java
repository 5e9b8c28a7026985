/*
 * Prints one message per call as a line on standard output.
 */
package com.landerex;

public class system {

	/**
	 * 输出一行信息
	 */
	public void p(String s) {
		System.out.println(s);
	}
}
