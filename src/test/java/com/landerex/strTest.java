/*
 * Pins str's substring and HTML-flattening rules with small literal inputs; no server is needed.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * 页面分析所依赖的字符串处理规则
 */
public class strTest {

	@Test
	public void getStr() {
		str f = new str();
		assertEquals("6", f.getStr("a：6分，b：7分", "：", "分"));
		assertEquals("", f.getStr("a：6", "：", "分"));
		assertEquals("", f.getStr("a6分", "：", "分"));
	}

	@Test
	public void getArrayStr() {
		str f = new str();
		// The empty cell gives "", and the trailing "<td>4" has no closing tag, so the list stops
		// at three items.
		assertEquals(Arrays.asList("1", "", "3"), f.getArrayStr("<td>1</td><td></td>x<td>3</td><td>4", "<td>", "</td>"));
	}

	@Test
	public void getSimpleStr2() {
		str f = new str();
		assertEquals("<tr><td>1</td><td>2</td></tr><tr><td>3</td></tr>",
				f.getSimpleStr2("<TR class=\"a\">\r\n\t<TD width=\"9\">1&nbsp;</TD><td>2</td></TR><tr>\n<td>3</td></tr>"));
	}
}
