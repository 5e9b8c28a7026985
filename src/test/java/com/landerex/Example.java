/*
 * Runs each query path once against the local sites server and prints the results instead of
 * asserting. Guizhou reuses one captcha session for the vehicle lookup and both driver lookups.
 * Hubei takes the token and cookie from getweifa_troning before getsslcode and post. Xiamen needs
 * only the session cookie from its main page.
 */
package com.landerex;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 示例：代替应用界面，对替身 stubs/ 把 http 的各项查询各调用一次并打印结果。
 * mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	private void print(String title, http h) {
		System.out.println(title);
		for (wfinfo wf : h.getbswfs()) {
			System.out.println("  " + String.join(" | ", wf.value));
		}
	}

	@Test
	public void run() throws Exception {
		sites.start();
		wfdm d = (new database()).getdm("1625");
		System.out.println("违法代码 1625：罚款 " + d.fk + " 元，记分 " + d.jf);

		// c[0] is the session cookie and c[1] the returned text, used as the captcha answer for
		// that session.
		String[] c = screen.open("http://www.gzjjzd.gov.cn/zhcx/yzm.php");
		vehicle veh = new vehicle();
		veh.cookie = c[0];
		veh.yzm = c[1];
		veh.hpzl = "02";
		veh.sf = "贵A";
		veh.hphm = "12345";
		veh.engine = "GZ0001";
		http h = new http();
		h.getwfinfo(veh);
		print("贵州 贵A12345 的违法：", h);

		driver dr = new driver();
		dr.cookie = c[0];
		dr.yzm = c[1];
		dr.jszh = "520101198001011234";
		dr.dabh = "520100001234";
		h.getdriverinfo(dr);
		System.out.println("贵州 驾驶人累计记分：" + dr.ljjf);
		h.getdrivertjinfo(dr);
		System.out.println("贵州 驾驶人体检日期：" + dr.tjrq);

		h = new http();
		veh = new vehicle();
		// Fills veh.cookie and veh.weifa_troning; getinfo later writes the detail fields into this
		// same veh, which the print below reads.
		String token = h.getweifa_troning(veh);
		System.out.println("湖北 weifa_troning：" + token + "，Cookie：" + veh.cookie);
		String yzm = h.getsslcode();
		System.out.println("湖北 验证码：" + yzm);
		// The plate is URL-encoded as UTF-8, the token is passed as returned, and the body is
		// empty because every field travels in the query string.
		String page = h.post("http://m.hbgajg.com/wfcx.php?hpzl=02&hphm=" + URLEncoder.encode("鄂A88888", "UTF-8")
				+ "&fdjh=HB0001&code=" + yzm + "&weifa_troning=" + token, "");
		System.out.println("湖北 查询结果页面：" + page.length() + " 个字符");
		h.getinfo(page);
		System.out.println("湖北 " + veh.号牌号码 + "：" + veh.机动车所有人 + "，" + veh.中文品牌 + " " + veh.车辆型号 + "，"
				+ veh.车身颜色 + "，检验有效期止 " + veh.检验有效期止 + "，" + veh.机动车状态);
		print("  违法：", h);

		veh = new vehicle();
		// Only the session cookie is taken here; the Xiamen queries set no captcha.
		veh.cookie = screen.open("http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action")[0];
		veh.hpzl = "01";
		veh.sf = "闽D";
		veh.hphm = "66666";
		veh.engine = "XM0001";
		h = new http();
		h.getwfinfo1(veh);
		print("厦门 闽D66666 的违法（查询页面）：", h);
		h = new http();
		h.getwfinfo2(veh);
		print("厦门 闽D66666 的违法（DWR）：", h);
	}
}
