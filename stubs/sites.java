/*
 * start reads the records once, binds the socket and hands each accepted connection to its own
 * daemon thread, so repeated start calls share one server. serve reads each request head byte by
 * byte, then exactly Content-Length body bytes, and parks the headers in the thread-local request
 * so page can choose gzip and echo Connection: close; it loops until a reply carries that header.
 * answer dispatches on host plus path: captcha pages store a random 4-digit code under a new
 * session id, query pages check it through checkcode, and token or session pages record their
 * values in issued for later checks. Data rows are split on |, their first cell names the kind
 * (dm, drv, veh, wf), and find returns the first row whose given column matches. Unknown paths get
 * an empty 404 that closes the connection.
 */
package com.landerex;

/*
 * 测试用替身（不属于应用）：代替这里连不上的交警网站（贵州 www.gzjjzd.gov.cn、湖北 m.hbgajg.com 与
 * www.hbgajg.com、厦门 www.xmjj.gov.cn）和本应用的违法代码服务 m.app-service.example。
 * 一个小的 HTTP/1.1 服务器，在 127.0.0.1 的 80 端口上按 Host 与路径回答；与网站一样保持连接，直到请求带
 * Connection: close 或空闲 30 秒，请求接受 gzip 时压缩回答。每个回答都由 stubs/data.txt 与请求算出。
 * stubs/hosts 把这些域名指到本机。验证码以文字代替图片，记在它设的会话里。
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

public class sites {

	private static ServerSocket server;
	private static final List<String[]> data = new ArrayList<String[]>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();	// 贵州与湖北：会话 -> 验证码
	private static final Set<String> issued = ConcurrentHashMap.newKeySet();	// 湖北的 weifa_troning，厦门的会话
	private static final ThreadLocal<Map<String, String>> request = new ThreadLocal<Map<String, String>>();	// 正在回答的请求头
	private static final Random random = new Random();
	private static final String WFTITLE = "号牌号码|违法时间|违法地点|违法行为|采集机关|采集方式|处理状态|缴款状态";

	/**
	 * 启动替身（只启动一次）
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get("stubs/data.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.length() > 0) {
				data.add(line.split("\\|"));
			}
		}
		server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					Thread c = new Thread(() -> serve(s));
					c.setDaemon(true);
					c.start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			s.setSoTimeout(30000);
			boolean close = false;
			while (!close) {
				ByteArrayOutputStream head = new ByteArrayOutputStream();
				while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
					int c = in.read();
					if (c < 0) {
						return;
					}
					head.write(c);
				}
				String[] lines = head.toString("ISO-8859-1").trim().split("\r\n");
				Map<String, String> h = new HashMap<String, String>();
				for (int i = 1; i < lines.length; i++) {
					int k = lines[i].indexOf(":");
					if (k > 0) {
						h.put(lines[i].substring(0, k).toLowerCase(), lines[i].substring(k + 1).trim());
					}
				}
				byte[] body = in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0")));
				String target = lines[0].split(" ")[1];
				String path = target.replaceAll("\\?.*", "");
				String query = target.substring(path.length()).replaceFirst("^\\?", "");
				String host = h.getOrDefault("host", "").replaceAll(":.*", "");
				request.set(h);
				byte[] a = answer(host + path, query, h.getOrDefault("cookie", ""), new String(body, StandardCharsets.UTF_8));
				out.write(a);
				out.flush();
				close = new String(a, "ISO-8859-1").contains("\r\nConnection: close\r\n");
			}
			// 读完客户端多发的字节再关闭，免得连接被重置
			s.shutdownOutput();
			s.setSoTimeout(2000);
			while (in.read() > -1) {
			}
		} catch (IOException e) {
			// 客户端已读完并离开，或连接空闲太久
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] answer(String url, String query, String cookie, String body) throws IOException {
		String sid = code(16);
		switch (url) {
		case "m.app-service.example/android/qwfdm.asp": {
			String[] d = find("dm", 1, form(query, "UTF-8").get("dm"));
			return page("text/plain", "UTF-8", "", d == null ? "\n" : d[2] + "<#>" + d[3] + "\n");
		}
		case "www.gzjjzd.gov.cn/zhcx/yzm.php":
		case "www.hbgajg.com/index.php": {
			String yzm = code(4);
			sessions.put(sid, yzm);
			return page("text/plain", "UTF-8", "PHPSESSID=" + sid + "; path=/", yzm);
		}
		case "www.gzjjzd.gov.cn/zhcx/rejkjl.php": {
			Map<String, String> f = form(body, "UTF-8");
			String[] v = vehicle(f.get("hpzl"), f.get("hphm"), f.get("fdjh"));
			String msg;
			if (!checkcode(cookie, f)) {
				msg = "验证码错误";
			} else if (v == null) {
				msg = "您的车牌不正确,或车牌与发动机号不相符，请核对后重新输入。";
			} else {
				msg = wftable(v[3]);
				if (msg.length() == 0) {
					msg = v[3] + "当前没有交通违法记录";
				}
			}
			return html("UTF-8", msg);
		}
		case "www.gzjjzd.gov.cn/zhcx/ljjf_cl.php":
		case "www.gzjjzd.gov.cn/zhcx/tjcx_post.php": {
			Map<String, String> f = form(body, "UTF-8");
			String[] d = find("drv", 1, f.get("jszh"));
			boolean ljjf = url.endsWith("ljjf_cl.php");
			String msg;
			if (!checkcode(cookie, f)) {
				msg = "验证码输入出错";
			} else if (d == null || !d[2].equals(f.get("dabh"))) {
				msg = ljjf ? "没有查询到信息,请核对后重新输入" : "没有查询到信息";
			} else if (ljjf) {
				msg = "截止到" + LocalDate.now() + "前的累计记分为：" + d[3] + "分";
			} else {
				msg = "请于：" + d[4] + " ，之前向当地车辆管理所提交身体条件证明";
			}
			return html("UTF-8", msg);
		}
		case "m.hbgajg.com/": {
			String token = code(8) + "/" + code(8);
			issued.add(token);
			return page("text/html", "GBK", "PHPSESSID=" + sid + "; path=/",
					"<html>\n<body>\n<form action=\"http://m.hbgajg.com/wfcx.php\" method=\"post\">\n"
					+ "<input name=\"hpzl\"/><input name=\"hphm\"/><input name=\"fdjh\"/><input name=\"code\"/>\n"
					+ "<input name=\"weifa_troning\" type=\"hidden\" value=\"" + token + "\"/>\n</form>\n</body>\n</html>\n");
		}
		case "m.hbgajg.com/wfcx.php": {
			Map<String, String> f = form(query, "UTF-8");
			String[] v = vehicle(f.get("hpzl"), f.get("hphm"), f.get("fdjh"));
			if (!issued.contains(f.get("weifa_troning") + "") || !checkcode(cookie, f)) {
				return html("UTF-8", "验证码错误");
			}
			if (v == null) {
				return html("UTF-8", "车辆信息不符");
			}
			StringBuilder sb = new StringBuilder("<table width=\"100%\"><tr><td><table style=\"border-collapse:collapse;\" >\n");
			sb.append(row("机动车所有人|" + v[5]));
			sb.append(row("号牌种类|" + v[2] + "|号牌号码|" + v[3] + "|中文品牌|" + v[6]));
			sb.append(row("车辆型号|" + v[7] + "|车辆类型|" + v[8] + "|车身颜色|" + v[9]));
			sb.append(row("检验有效期止|" + v[10] + "|强制报废期止|" + v[11] + "|机动车状态|" + v[12]));
			sb.append(row("号牌号码|违法时间|违法地点|违法行为|违法代码|采集机关"));
			for (String[] w : data) {
				if (w[0].equals("wf") && w[1].equals(v[3])) {
					sb.append(row(w[1] + "|" + w[2] + "|" + w[3] + "|" + find("dm", 1, w[4])[4] + "|" + w[4] + "|" + w[5]));
				}
			}
			return html("UTF-8", sb + "</table></td></tr></table>");
		}
		case "www.xmjj.gov.cn/xxfw/showjdczhxxMain.action":
			issued.add(sid);
			return page("text/html", "GBK", "JSESSIONID=" + sid + "; Path=/xxfw", "<html>\n<body>\n</body>\n</html>\n");
		case "www.xmjj.gov.cn/xxfw/showClzhxxcxPagePo.action": {
			Map<String, String> f = form(query, "GBK");
			String[] v = vehicle(f.get("pagePo.hpzl"), f.get("pagePo.hphm"), f.get("pagePo.clsbdh"));
			return html("GBK", v == null ? "无该车辆基本信息" : wftable(v[3]));
		}
		case "www.xmjj.gov.cn/xxfw/dwr/call/plaincall/YzAction.jdczhxxyzcx.dwr": {
			Map<String, String> f = new HashMap<String, String>();
			for (String line : body.split("\r\n")) {
				f.put(line.replaceAll("=.*", ""), line.replaceFirst("^[^=]*=(string:)?", ""));
			}
			// 厦门的号牌都是闽 D，请求里不带“闽”
			String[] v = vehicle(f.get("c0-param1"), "闽" + f.get("c0-param0"), f.get("c0-param2"));
			String reply;
			if (!issued.contains(f.get("httpSessionId") + "")) {
				reply = "页面已过期，请刷新后重新提交";
			} else {
				reply = v == null ? "无该车辆基本信息" : wftable(v[3]).replace("\n", "").replace("\"", "\\\"");
			}
			return page("text/javascript", "GBK", "", "//#DWR-INSERT\n//#DWR-REPLY\n"
					+ "dwr.engine._remoteHandleCallback('0','0',\"" + reply + "\");\n");
		}
		default:
			return ("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1");
		}
	}

	/**
	 * 一辆车的违法记录表，每条违法一行八格，违法行为格为“代码-内容”；没有违法时为 ""
	 */
	private static String wftable(String hphm) {
		StringBuilder sb = new StringBuilder();
		for (String[] w : data) {
			if (w[0].equals("wf") && w[1].equals(hphm)) {
				sb.append(row(w[1] + "|" + w[2] + "|" + w[3] + "|" + w[4] + "-" + find("dm", 1, w[4])[4]
						+ "|" + w[5] + "|" + w[6] + "|" + w[7] + "|" + w[8]));
			}
		}
		return sb.length() == 0 ? "" : "<table class=\"wf\">\n" + row(WFTITLE) + sb + "</table>";
	}

	private static String row(String cells) {
		return "<tr class=\"row\"><td align=\"center\">" + cells.replace("|", "</td><td align=\"center\">") + "</td></tr>\n";
	}

	private static String[] find(String kind, int i, String value) {
		for (String[] r : data) {
			if (r[0].equals(kind) && r[i].equals(value)) {
				return r;
			}
		}
		return null;
	}

	private static String[] vehicle(String hpzl, String hphm, String engine) {
		String[] v = find("veh", 3, hphm);
		return v != null && v[1].equals(hpzl) && v[4].equals(engine) ? v : null;
	}

	/**
	 * 请求带的（第一个）会话里记着表单的验证码
	 */
	private static boolean checkcode(String cookie, Map<String, String> f) {
		Matcher m = Pattern.compile("PHPSESSID=(\\w+)").matcher(cookie);
		return m.find() && f.get("code") != null && f.get("code").equals(sessions.get(m.group(1)));
	}

	private static Map<String, String> form(String s, String charset) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String p : s.trim().split("&")) {
			int k = p.indexOf("=");
			if (k > 0) {
				f.put(p.substring(0, k), URLDecoder.decode(p.substring(k + 1), charset));
			}
		}
		return f;
	}

	private static String code(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/**
	 * 每条信息单独一行，放在 </body> 与 </html> 之前
	 */
	private static byte[] html(String charset, String content) throws IOException {
		return page("text/html", charset, "", "<html>\n<body>\n" + content + "\n</body>\n</html>\n");
	}

	private static byte[] page(String type, String charset, String cookie, String content) throws IOException {
		Map<String, String> h = request.get();
		byte[] b = content.getBytes(charset);
		boolean gzip = h.getOrDefault("accept-encoding", "").contains("gzip");
		if (gzip) {
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			try (GZIPOutputStream g = new GZIPOutputStream(z)) {
				g.write(b);
			}
			b = z.toByteArray();
		}
		String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "; charset=" + charset + "\r\n"
				+ (gzip ? "Content-Encoding: gzip\r\n" : "")
				+ (cookie.length() > 0 ? "Set-Cookie: " + cookie + "\r\n" : "")
				+ "Content-Length: " + b.length + "\r\n"
				+ ("close".equalsIgnoreCase(h.get("connection")) ? "Connection: close\r\n" : "") + "\r\n";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(head.getBytes("ISO-8859-1"));
		out.write(b);
		return out.toByteArray();
	}
}
