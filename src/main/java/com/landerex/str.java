/*
 * Helpers that cut delimited substrings out of page text and flatten HTML table markup; they keep
 * no state, so one instance can serve any number of calls.
 */
package com.landerex;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串处理
 */
public class str {

	/**
	 * 取 begin 与其后第一个 end 之间的字符串
	 * @return 找不到时返回 ""
	 */
	public String getStr(String s, String begin, String end) {
		int b = s.indexOf(begin);
		if (b < 0) {
			return "";
		}
		// Step past begin so it is not part of the result: in "a：6分" begin "：" is found at 1, the
		// search for "分" starts at 2, and "6" is returned.
		b = b + begin.length();
		int e = s.indexOf(end, b);
		if (e < 0) {
			return "";
		}
		return s.substring(b, e);
	}

	/**
	 * 依次取出所有 begin 与 end 之间的字符串
	 */
	public List<String> getArrayStr(String s, String begin, String end) {
		List<String> ls = new ArrayList<String>();
		int b = s.indexOf(begin);
		while (b > -1) {
			b = b + begin.length();
			int e = s.indexOf(end, b);
			if (e < 0) {
				break;
			}
			ls.add(s.substring(b, e));
			// Resume after the closing delimiter so pieces never overlap; an opening with no close
			// after it ends the loop and its tail is dropped.
			b = s.indexOf(begin, e + end.length());
		}
		return ls;
	}

	/**
	 * 简化 HTML：去掉换行、制表符与 &nbsp;，表格的行与单元格标签只保留 <tr></tr><td></td>
	 */
	public String getSimpleStr2(String s) {
		s = s.replace("\r", "").replace("\n", "").replace("\t", "").replace("&nbsp;", "");
		// Attributes are stripped only when whitespace follows the tag name, so <TR class="a">
		// becomes <tr> but other tags keep theirs; closing tags are lowercased.
		s = s.replaceAll("(?i)<tr(\\s[^>]*)?>", "<tr>").replaceAll("(?i)</tr>", "</tr>");
		s = s.replaceAll("(?i)<td(\\s[^>]*)?>", "<td>").replaceAll("(?i)</td>", "</td>");
		return s;
	}
}
