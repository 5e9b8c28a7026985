/*
 * Opens a URL once and returns its first cookie as NAME=VALUE together with the body decoded as
 * UTF-8.
 */
package com.landerex;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 测试中代替应用界面的那一部分：打开网址（验证码、查询页），取回它设的 Cookie 与返回的文字
 */
class screen {

	/**
	 * @return { Cookie（NAME=VALUE）, 返回的文字 }
	 */
	static String[] open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A reply without Set-Cookie gives null here, and the replaceAll then throws
		// NullPointerException.
		String cookie = c.getHeaderField("Set-Cookie").replaceAll(";.*", "");
		return new String[] { cookie, new String(c.getInputStream().readAllBytes(), "UTF-8") };
	}
}
