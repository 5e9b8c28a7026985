/*
 * Queries one vehicle two ways, through the result page (getwfinfo1) and through the DWR call
 * (getwfinfo2), and checks that both give the same two records. Each helper call opens the main
 * page first to get a new session cookie.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 厦门的车辆查询页面与 DWR 查询
 */
@RunWith(RobolectricTestRunner.class)
public class xiamenTest {

	@Before
	public void setUp() throws Exception {
		sites.start();
	}

	private vehicle vehicle(String engine) throws Exception {
		vehicle veh = new vehicle();
		// Only the main page's cookie is kept; the Xiamen queries take no captcha.
		veh.cookie = screen.open("http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action")[0];
		veh.hpzl = "01";
		veh.sf = "闽D";
		veh.hphm = "66666";
		veh.engine = engine;
		return veh;
	}

	/**
	 * Shared by both query paths, so either parser must keep this layout: plate at 0, "code-text"
	 * at 4, and fine and points at 5 and 6.
	 */
	private void assertWfs(List<wfinfo> ls) {
		assertEquals(2, ls.size());
		assertEquals("闽D66666", ls.get(0).value[0]);
		assertEquals("1345-违反禁令标志指示", ls.get(0).value[4]);
		assertEquals("200", ls.get(0).value[5]);
		assertEquals("3", ls.get(0).value[6]);
		assertEquals("1352-机动车违反规定停放", ls.get(1).value[4]);
		assertEquals("100", ls.get(1).value[5]);
		assertEquals("3", ls.get(1).value[6]);
	}

	@Test
	public void getwfinfo1() throws Exception {
		http h = new http();
		h.getwfinfo1(vehicle("XM0001"));
		assertEquals(0, h.getvehicle().state);
		assertWfs(h.getbswfs());
	}

	@Test
	public void getwfinfo2() throws Exception {
		http h = new http();
		vehicle veh = vehicle("XM0001");
		long t = System.currentTimeMillis();
		h.getwfinfo2(veh);
		// 网站保持连接（keep-alive）时，读到连接关闭的查询不能等到它空闲超时
		assertTrue(System.currentTimeMillis() - t < 10000);
		assertEquals(0, veh.state);
		assertWfs(h.getbswfs());
	}

	@Test
	public void errors() throws Exception {
		http h = new http();
		vehicle veh = vehicle("XM9999");
		h.getwfinfo1(veh);
		// An unknown engine number gives state 9 from the page query, unlike the 8 that the other
		// failures here report.
		assertEquals(9, veh.state);
		assertEquals("无该车辆基本信息，请确认您输入的信息正确。", veh.info);
		assertEquals(0, h.getbswfs().size());
		veh = vehicle("XM0001");
		// Clearing the cookie leaves the DWR call without a session, which the test expects to end
		// in state 8 with the captcha message.
		veh.cookie = "";
		h.getwfinfo2(veh);
		assertEquals(8, veh.state);
		assertEquals("验证码错误！请重新获取验证码！", veh.info);
		assertEquals(0, h.getbswfs().size());
	}
}
