/*
 * Each test builds its query object through a helper that first opens the captcha page, so every
 * query carries a fresh session cookie with its matching code. Success tests check state 0 and the
 * parsed results; the error tests check the message in info, and most of them also check state 8
 * and that no records are left.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 贵州的车辆违法、驾驶人累计记分与体检日期
 */
@RunWith(RobolectricTestRunner.class)
public class guizhouTest {

	@Before
	public void setUp() throws Exception {
		sites.start();
	}

	private vehicle vehicle(String hphm, String engine, boolean yzm) throws Exception {
		String[] c = screen.open("http://www.gzjjzd.gov.cn/zhcx/yzm.php");
		vehicle veh = new vehicle();
		veh.cookie = c[0];
		// Prefixing "0000" gives a code that can never equal the session's, which the tests use to
		// reach the wrong-captcha replies.
		veh.yzm = yzm ? c[1] : "0000" + c[1];
		veh.hpzl = "02";
		veh.sf = "贵A";
		veh.hphm = hphm;
		veh.engine = engine;
		return veh;
	}

	private driver driver(String jszh, boolean yzm) throws Exception {
		String[] c = screen.open("http://www.gzjjzd.gov.cn/zhcx/yzm.php");
		driver d = new driver();
		d.cookie = c[0];
		d.yzm = yzm ? c[1] : "0000" + c[1];
		d.jszh = jszh;
		// The file number is the same for every driver built here, so only jszh decides which
		// driver is looked up.
		d.dabh = "520100001234";
		return d;
	}

	@Test
	public void getwfinfo() throws Exception {
		http h = new http();
		vehicle veh = vehicle("12345", "GZ0001", true);
		h.getwfinfo(veh);
		assertEquals(0, veh.state);
		List<wfinfo> ls = h.getbswfs();
		assertEquals(2, ls.size());
		// Each record's value array holds the plate at index 0, "code-text" at 4, and fine and
		// points at 5 and 6, the same numbers databaseTest expects for codes 1345 and 1625.
		assertEquals("贵A12345", ls.get(0).value[0]);
		assertEquals("1345-违反禁令标志指示", ls.get(0).value[4]);
		assertEquals("200", ls.get(0).value[5]);
		assertEquals("3", ls.get(0).value[6]);
		assertEquals("1625-驾驶机动车违反道路交通信号灯通行", ls.get(1).value[4]);
		assertEquals("200", ls.get(1).value[5]);
		assertEquals("6", ls.get(1).value[6]);
	}

	@Test
	public void getdriverinfo() throws Exception {
		driver d = driver("520101198001011234", true);
		(new http()).getdriverinfo(d);
		assertEquals(0, d.state);
		assertEquals("6", d.ljjf);
	}

	@Test
	public void getdrivertjinfo() throws Exception {
		driver d = driver("520101198001011234", true);
		(new http()).getdrivertjinfo(d);
		assertEquals(0, d.state);
		assertEquals("2027-03-01", d.tjrq);
	}

	@Test
	public void wfinfoErrors() throws Exception {
		// Each row is plate, engine, captcha flag (non-empty means the correct code) and the
		// expected info: a wrong captcha, a vehicle with no records, and a plate that does not
		// match its engine number.
		String[][] cases = {
				{ "12345", "GZ0001", "", "验证码错误" },
				{ "54321", "GZ0002", "yzm", "当前没有交通违法记录" },
				{ "12345", "GZ0002", "yzm", "您的车牌不正确,或车牌与发动机号不相符，请核对后重新输入。" } };
		for (String[] c : cases) {
			http h = new http();
			vehicle veh = vehicle(c[0], c[1], c[2].length() > 0);
			h.getwfinfo(veh);
			assertEquals(8, veh.state);
			assertEquals(c[3], veh.info);
			assertEquals(0, h.getbswfs().size());
		}
	}

	@Test
	public void driverErrors() throws Exception {
		driver d = driver("520101198001011234", false);
		(new http()).getdriverinfo(d);
		assertEquals("验证码输入出错", d.info);
		d = driver("520101198001011234", false);
		(new http()).getdrivertjinfo(d);
		assertEquals("验证码输入出错", d.info);
		// With a correct captcha but this licence number, both queries must end in state 8, and
		// tjrq must stay at its empty default.
		d = driver("520101199901019999", true);
		(new http()).getdriverinfo(d);
		assertEquals(8, d.state);
		assertEquals("没有查询到信息,请核对驾驶证信息重新输入.", d.info);
		d = driver("520101199901019999", true);
		(new http()).getdrivertjinfo(d);
		assertEquals(8, d.state);
		assertEquals("没有查询到信息,请核对驾驶证信息重新输入.", d.info);
		assertEquals("", d.tjrq);
	}
}
