/*
 * Walks the Hubei flow in the order the tests use: getweifa_troning fills the token and cookie,
 * getsslcode then returns the 4-digit captcha, post fetches the result page, and getinfo parses it
 * into the vehicle and the record list.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 湖北的 weifa_troning 与 Cookie、验证码、post 取页面、分析查询结果
 */
@RunWith(RobolectricTestRunner.class)
public class hubeiTest {

	@Before
	public void setUp() throws Exception {
		sites.start();
	}

	/**
	 * 界面按查询表单拼出的网址
	 */
	private String query(String token, String yzm) throws Exception {
		// The token goes in unchanged because it is already encoded (the test expects %2F); only
		// the plate is URL-encoded as UTF-8.
		return "http://m.hbgajg.com/wfcx.php?hpzl=02&hphm=" + URLEncoder.encode("鄂A88888", "UTF-8")
				+ "&fdjh=HB0001&code=" + yzm + "&weifa_troning=" + token;
	}

	@Test
	public void getinfo() throws Exception {
		http h = new http();
		vehicle veh = new vehicle();
		String token = h.getweifa_troning(veh);
		assertEquals(token, veh.weifa_troning);
		assertTrue(token.matches("\\d+%2F\\d+"));
		// The cookie is kept as "PHPSESSID=<digits>; ", with the trailing separator included.
		assertTrue(veh.cookie.matches("PHPSESSID=\\d+; "));
		String yzm = h.getsslcode();
		assertTrue(yzm.matches("\\d{4}"));
		String page = h.post(query(token, yzm), "");
		assertTrue(page.indexOf("\n") < 0);
		h.getinfo(page);
		// getinfo writes into the vehicle that was given to getweifa_troning, so veh's fields are
		// checked directly.
		assertEquals(0, h.getvehicle().state);
		assertEquals("张伟", veh.机动车所有人);
		assertEquals("鄂A88888", veh.号牌号码);
		assertEquals("本田", veh.中文品牌);
		assertEquals("红", veh.车身颜色);
		assertEquals("2027-03-31", veh.检验有效期止);
		List<wfinfo> ls = h.getbswfs();
		assertEquals(2, ls.size());
		assertEquals("鄂A88888", ls.get(0).value[0]);
		assertEquals("1352", ls.get(0).value[4]);
		assertEquals("100", ls.get(0).value[5]);
		assertEquals("3", ls.get(0).value[6]);
		assertEquals("1625", ls.get(1).value[4]);
		assertEquals("200", ls.get(1).value[5]);
		assertEquals("6", ls.get(1).value[6]);
	}

	@Test
	public void wrongCode() throws Exception {
		http h = new http();
		vehicle veh = new vehicle();
		String token = h.getweifa_troning(veh);
		// Prefixing "x" makes the code wrong while keeping the real session and token, so only the
		// captcha check fails.
		h.getinfo(h.post(query(token, "x" + h.getsslcode()), ""));
		assertEquals(8, veh.state);
		assertEquals("交警查询服务器出现故障，服务器未返回任何数据。请稍候再试。", veh.info);
		assertEquals(0, h.getbswfs().size());
	}
}
