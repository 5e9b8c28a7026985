/*
 * Queries remote web services for vehicle and driver records and turns the returned HTML into
 * fields on a shared vehicle or driver object. Requests go out either through Apache HttpClient or
 * as HTTP/1.1 text written by hand to a raw socket. Every failure is reported the same way: state
 * is set to 8 and info gets a message for the user. Cookies chain across calls on the vehicle:
 * getweifa_troning resets veh.cookie and collects Set-Cookie headers, getsslcode prepends cookies
 * from its own response, and post and the socket queries send the result. Violation rows parsed by
 * dzjkwfdo and wfdo are appended to bsWfinfos as strings of fields, each field followed by "<#>".
 */
package com.landerex;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class http {
	
	private int xh = 0;
	private int retest=0;
	/**
	 * Shared vehicle record. Query methods replace it with the caller's object, and the parsers
	 * and error paths write results, state and info into it; getvehicle hands it back.
	 */
	private vehicle vehicle = new vehicle();
	public String updateDataTime = "";
	/**
	 * Set at the start of each driver query so that the read helpers write into the object the
	 * caller holds.
	 */
	private driver currentDriver = new driver();
	
	List<wfinfo> wdWfinfos = new ArrayList<wfinfo>();
	List<driverwfinfo> driverwfobjs = new ArrayList<driverwfinfo>();
	/**
	 * Filled by dzjkwfdo and wfdo. Nothing in this class clears it, so rows from successive
	 * queries on one instance accumulate.
	 */
	List<wfinfo> bsWfinfos = new ArrayList<wfinfo>();	
	List<NameValuePair> nvpsref = new ArrayList<NameValuePair>();
	
	
	/**
	 * 获取数字代码对照
	 * @return 返回数字代码对照信息
	 */
	public String getdm(String ref) {
		// ref is appended raw after '?', so the caller must pass an already URL-encoded query
		// string.
		String strUrl = "http://m.app-service.example/android/qwfdm.asp?" + ref;
		String s = "";
		try {
			HttpGet httpget = new HttpGet(strUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// Connect and read timeouts are both 10 seconds; a stalled server ends in the catch
			// block and an empty result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			// 声明返回值
			HttpResponse response = httpclient.execute(httpget);
			// 获取返回结果
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// 将返回内容转换为String,,并设置编码为UTF-8,
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream, "UTF-8"));
			// Only the first line of the body is kept. If the body is empty, readLine yields null
			// and null is returned.
			s = reader.readLine();
			Log.d("test1", "查询返回信息:" + s);



			// 关闭
			reader.close();
			inputstream.close();

		} catch (Exception e) {
			// 打印出错误
			e.printStackTrace();
			// Every exception, timeouts included, returns an empty string.
			s = "";
		}
		return s;
	}
	
	
	/**
	 * 提交URL数据
	 * @param strUrl	POST地址
	 * @param data		POST 数据（未使用）
	 * @return String 	:POST 出来的HTML数据
	 */
	public String post(String strUrl, String data) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpPost httppost = new HttpPost(strUrl);
			// Sends whatever cookie string the shared vehicle holds at this point. The data
			// parameter is never attached, so the request carries no body.
			httppost.setHeader("Cookie", vehicle.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			// This call uses 20-second timeouts, double those in getdm.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			// 声明返回值
			HttpResponse response = httpclient.execute(httppost);
			// 获取返回结果
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// 将返回内容转换为String
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream));
			String s = "";
			// Lines are joined without their line breaks.
			while ((s = reader.readLine()) != null) {
				sb.append(s);
			}
			reader.close();
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// 打印出错误
			e.printStackTrace();
			// On failure an empty string is returned, and the shared vehicle state is left
			// untouched.
			return "";
		}
		return sb.toString();
	}
	
	
	
	
	/**
	 * 获取新版验证码
	 * 
	 */
	public String getsslcode() {
		// The current time in milliseconds is sent as nocache, so each request URL differs from
		// the previous one.
		String strUrl = "http://www.hbgajg.com/index.php?m=service&c=index&a=getcheckcode&nocache="+(new Date()).getTime();
		String Referer = "http://m.hbgajg.com/";
		StringBuilder sb = new StringBuilder();
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", Referer);
			HttpClient httpclient = new DefaultHttpClient();
			
			
			// 声明返回值
			HttpResponse response = httpclient.execute(httpget);
			// 获取返回结果
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// 获取COOKIE值
			CookieStore mCookieStore = ( (AbstractHttpClient) httpclient).getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			String tmpstr="";
			for(int i = 0; i < cookies.size(); i++){
				// Each cookie is prepended, which reverses store order: a store holding A=1 then
				// B=2 gives "B=2; A=1; ".
				tmpstr = cookies.get(i).getName()+"="+cookies.get(i).getValue()+"; "+tmpstr;
			}
			// New cookies go in front of those already gathered by getweifa_troning, so both sets
			// travel in one Cookie header.
			this.vehicle.cookie = tmpstr + this.vehicle.cookie;
			// 将返回内容转换为String,,并设置编码为UTF-8,
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream, "utf-8"));
			String s = "";
			while ((s = reader.readLine()) != null) {
				sb.append(s);
			}
		} catch (Exception e) {
			// The partly filled builder is still returned after an error, so the caller must check
			// vehicle.state rather than the result.
			this.vehicle.state = 8;
			this.vehicle.info = "连接服务器出现错误，请稍候再试。。。";			
			e.printStackTrace();
		}
		return sb.toString();
	}

	
	public void getdrivertjinfo(driver driver) {
		currentDriver = driver;
		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		// The form body is plain concatenation with no URL encoding. Content-Length is
		// ref.length(), a character count, which equals the byte count only while every character
		// encodes to one byte.
		String ref = "jszh="+driver.jszh+"&dabh="+driver.dabh+"&code="+driver.yzm;
		// try-with-resources closes the socket on every exit, including the early returns inside
		// the read loop.
		try (Socket s = new Socket("www.gzjjzd.gov.cn", 80)) {
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			sb1.append("POST /zhcx/tjcx_post.php HTTP/1.1\r\n");
			sb1.append("Host: www.gzjjzd.gov.cn\r\n");
			// Connection: close makes the server end the stream after its response, so the loop
			// also ends at end of stream.
			sb1.append("Connection: close\r\n");
			sb1.append("Content-Length: " + ref.length() + "\r\n");
			sb1.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb1.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb1.append("Content-Type: application/x-www-form-urlencoded; charset=UTF-8\r\n");
			sb1.append("Referer: http://www.gzjjzd.gov.cn/zhcx/tjcx.php\r\n");
			sb1.append("Accept-Encoding: identity\r\n");
			sb1.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb1.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			// The empty line after the Cookie header ends the header block; ref follows as the
			// body.
			sb1.append("Cookie: " + driver.cookie + "\r\n\r\n");
			sb1.append(ref);
			output.println(sb1.toString());
			// 输出POST数据信息
			Log.d("test1", sb1.toString());
			String encode = "utf-8"; // 指定页面的编码
			// 读取返回数据并显示
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			String line;
			while ((line = reader.readLine()) != null) {
				 (new system()).p(line);

				sb.append(line);
				// Reading stops at the first line containing the closing html tag.
				if (line.indexOf("</html>") > -1) {
					break;
				} else {
					// Error markers are checked on each line as it arrives. A match sets state 8
					// with a message and returns without parsing.
					if (line.indexOf("验证码输入出错") > -1) {
						driver.state = 8;
						driver.info = "验证码输入出错";
						return;
					}
					if (line.indexOf("没有查询到信息") > -1) {
						driver.state = 8;
						driver.info = "没有查询到信息,请核对驾驶证信息重新输入.";
						return;
					}

				}
			}
			// This point is reached only when no error marker was seen.
			drivertjinforead(sb.toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e1) {
			e1.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	private void drivertjinforead(String s) {

		str f = new str();
		// tjrq gets whatever str.getStr extracts from the whole response between the two phrases.
		currentDriver.tjrq = f.getStr(s, "请于：", " ，之前向当地车");
	}
	
	public void getdriverinfo(driver driver) {

		currentDriver = driver;
		StringBuilder sb = new StringBuilder();
		BasicNameValuePair b1 = new BasicNameValuePair("jszh", driver.jszh);
		BasicNameValuePair b2 = new BasicNameValuePair("dabh", driver.dabh);
		BasicNameValuePair b3 = new BasicNameValuePair("code", driver.yzm);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>(); // 格式化ＰＯＳＴ　封装
		nvps.add(b1);
		nvps.add(b2);
		nvps.add(b3);

		try {
			// The three fields are form-encoded as UTF-8 by the library, unlike the hand-built
			// body in getdrivertjinfo.
			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,
					"UTF-8");
			HttpPost httppost = new HttpPost(
					"http://www.gzjjzd.gov.cn/zhcx/ljjf_cl.php");
			httppost.setHeader("Referer",
					"http://www.gzjjzd.gov.cn/zhcx/ljjf.php");
			httppost.setEntity(requesthttpentity);
			httppost.setHeader("Cookie", currentDriver.cookie);
			HttpClient httpclient = new DefaultHttpClient();
			// No timeouts are set on this client, so the library defaults apply.
			HttpResponse response = httpclient.execute(httppost);
			// 获取返回结果
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			// 将返回内容转换为String,,并设置编码为UTF-8,
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream, "UTF-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				 (new system()).p(line);
				sb.append(line);
				if (line.indexOf("</html>") > -1) {
					break;
				} else {
					if (line.indexOf("验证码输入出错") > -1) {
						driver.state = 8;
						driver.info = "验证码输入出错";
						return;
					}
					// This marker is the longer phrase, not the shorter one checked in
					// getdrivertjinfo.
					if (line.indexOf("没有查询到信息,请核对后重新输入") > -1) {
						driver.state = 8;
						driver.info = "没有查询到信息,请核对驾驶证信息重新输入.";
						return;
					}

				}
			}
			driverinforead(sb.toString());

		} catch (UnknownHostException e) {
			e.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e1) {
			e1.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请稍候再试。。。";
		}

	}
	
	public void driverinforead(String html) {
		str f = new str();

		// The accumulated points are kept as the raw text between the two markers, with no numeric
		// parsing.
		String ljjf = f.getStr(html, "前的累计记分为：", "分");
		currentDriver.ljjf = ljjf;

	}	
	
	/**
	 * 获取基础数据HASH值 weifa_troning，并记录 Cookie
	 * @param veh 车辆对象
	 * @return weifa_troning 值
	 */
	public String getweifa_troning(vehicle veh) {
		// Clears the cookie, so this call starts a new cookie chain that getsslcode and post later
		// extend.
		this.vehicle=veh;
		veh.cookie="";
		
		StringBuilder sb = new StringBuilder();
		try (Socket s = new Socket("m.hbgajg.com", 80)) {
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			sb.append("GET / HTTP/1.1\r\n");
			sb.append("Host: m.hbgajg.com\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://m.hbgajg.com/\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://m.hbgajg.com/\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			// The request has no body and ends with the empty line after the headers.
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n\r\n");
			output.println(sb.toString());
			String encode = "GBK"; // 指定页面的编码
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			
			String line;
			while ( (line = reader.readLine()) != null) {
				// Appending ';' makes sure indexOf finds a terminator. substring(12, …) skips
				// "Set-Cookie: " on the assumption that the header starts the line: "Set-Cookie:
				// sid=abc; path=/" yields "sid=abc".
				if (line.indexOf("Set-Cookie:") > -1) {
					line = line + ";";
					String c = line.substring(12, line.indexOf(";"));
					// Cookies are appended in arrival order, each followed by "; ".
					veh.cookie = veh.cookie + c + "; ";
				}
				// The loop stops at the first line naming weifa_troning; otherwise it runs to end
				// of stream and leaves line null.
				if (line.indexOf("weifa_troning") > -1) {
					break;
				}
			}
			// 未找到 weifa_troning 时保持原值
			if (line != null) {
				str f = new str();
				// The value must sit on the same line, between the hidden input's value attribute
				// and the closing "\"/>".
				veh.weifa_troning = f.getStr(line, "<input name=\"weifa_troning\" type=\"hidden\" value=\"", "\"/>");
				// Slashes are percent-encoded for use in a URL, so "a/b" becomes "a%2Fb".
				veh.weifa_troning = veh.weifa_troning.replace("/", "%2F");
				reader.close();
				s.close();
			}
			
		} catch(UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		}catch (Exception e) {
			// 打印出错误
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
		// The value is returned even after an error, so it may be an older value.
		return veh.weifa_troning;
		
	}
	
	/**
	 * 获取 Cookie 信息（只取第一个 Cookie）
	 */
	private String getcookie() {
	// Only the first cookie in the store is kept, with a trailing ';', for example "sid=abc;". The
	// result is empty when there is no cookie or the request fails.
	String cookiestr = "";
	String strUrl = "http://www.xianjj.com/";
		try {
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setHeader("Referer", "http://www.xianjj.com/");
			HttpClient httpclient = new DefaultHttpClient();
			// 声明返回值
			HttpResponse response = httpclient.execute(httpget);
			// 获取返回结果
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			// 获取COOKIE值
			CookieStore mCookieStore = ( (AbstractHttpClient) httpclient).getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();

			if (cookies.size() > 0) {
				cookiestr = cookies.get(0).getName() + "=" + cookies.get(0).getValue() + ";";
				Log.d("test1", cookiestr);
			}
		} catch (Exception e) {
			// 打印出错误
			vehicle.state = 8;
			vehicle.info = "连接查询服务器出现错误，请稍候再试。";
			e.printStackTrace();
			cookiestr = "";
		}
	return cookiestr;
	}

	
	
	/**
	 * 车辆违法查询 
	 * --POST提交数据
	 * @param veh
	 */
	public void getwfinfo(vehicle veh) {
		vehicle = veh;
		BasicNameValuePair b1 = new BasicNameValuePair("hpzl", veh.hpzl);	//号牌类别
		// The plate sent is the province prefix sf joined to hphm.
		BasicNameValuePair b2 = new BasicNameValuePair("hphm", veh.sf+veh.hphm);	//号牌号码
		BasicNameValuePair b3 = new BasicNameValuePair("fdjh", veh.engine);	//发动机号
		BasicNameValuePair b4 = new BasicNameValuePair("code", veh.yzm);		//验证码
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(); // 格式化ＰＯＳＴ　封装
		nvps.add(b1);
		nvps.add(b2);
		nvps.add(b3);
		nvps.add(b4);
		String strUrl = "http://www.gzjjzd.gov.cn/zhcx/rejkjl.php";
		String Referer = "http://www.gzjjzd.gov.cn/zhcx/jkjl.php";
			Log.d("test1", strUrl);
		StringBuilder sb = new StringBuilder();
		try {
			HttpEntity requesthttpentity = new UrlEncodedFormEntity(nvps,"UTF-8");
			HttpPost httppost = new HttpPost(strUrl);
			httppost.setHeader("Referer", Referer);
			httppost.setEntity(requesthttpentity);
			httppost.setHeader("Cookie", veh.cookie);
			// No timeouts are set, so the library defaults apply.
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			// 获取返回结果
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			// 将返回内容转换为String,,并设置编码为UTF-8,
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputstream, "UTF-8"));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				Log.d("test1", line);
				// The first error marker found on any line sets state 8 and returns before wfdo
				// runs.
				if(line.indexOf("验证码错误")>-1){
					vehicle.state=8;
					vehicle.info="验证码错误";
					return;
				}
				// This check depends on 号牌号码 already holding a plate from an earlier parse,
				// because this method does not set it.
				if(line.indexOf(vehicle.号牌号码+"当前没有交通违法记录")>-1){
					vehicle.state=8;
					vehicle.info=vehicle.号牌号码+"当前没有交通违法记录";
					return;
				}
				// The marker starts with two U+FEFF characters, so it matches only when the error
				// text follows them directly.
				if(line.indexOf("\ufeff\ufeffError!: SQLSTATE") >-1) {
					vehicle.state = 8;
					vehicle.info = "服务器查询出错，请稍候再试。";
					return;
				}
				if (line.indexOf("或车牌与发动机号不相符") > -1) {
					vehicle.state = 8;
					vehicle.info = "您的车牌不正确,或车牌与发动机号不相符，请核对后重新输入。";
					return;
				}
				if (line.indexOf("对不起，您输入的号牌号码") > -1) {
					vehicle.state = 8;
					vehicle.info = "对不起，您输入的号牌号码不正确,或号牌号码与输入发动机号不匹配，请核对后重新输入。";
					return;
				}

			}
			wfdo(sb.toString());	//分析违法记录

		} catch (Exception e) {
			vehicle.state=8;
			vehicle.info="连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
	}
	
	/**
	 * 分析返回违法信息
	 * @param userStr
	 */
	public void getinfo(String userStr) {
		Log.d("test1", "接收到的信息:"+userStr);
		// Input shorter than 200 characters counts as "no data" and is not parsed.
		if(userStr.length()<200){
			vehicle.state=8;
			vehicle.info="交警查询服务器出现故障，服务器未返回任何数据。请稍候再试。";
		} else {

			// Removes comments whose inner text has no hyphen. "<!-- x -->" matches, but "<!-- a-b
			// -->" stays, because [^-]+ cannot cross the '-'.
			Pattern p = Pattern.compile("<!--.[^-]+.-->");
			String s = p.matcher(userStr).replaceAll("").trim();
	
			Pattern p1 = Pattern
					.compile("(?<=border-collapse:collapse;\" >)[\\S\\s]+(?=</table></td>)");
			Matcher isMatcher = p1.matcher(s);
			boolean result = isMatcher.find();
			// When nothing matches, nothing is parsed and the vehicle state is left unchanged.
			if (result) {
				String a = isMatcher.group();
				tabledo(a);
			} 
		}
	}

	/**
	 * 对得到的信息进行处理
	 * userStr 车辆信息
	 */
	public void tabledo(String userStr) {
		// The pattern needs at least three characters between "<table" and ">", so a bare
		// "<table>" is not removed.
		Pattern p = Pattern.compile("<table.[^>]+.>");
		String s = p.matcher(userStr).replaceAll("");
		s = s.trim();
		s = s.replace("\n", "");
		s = s.replace("\t", "");
		s = s.replace("\r", "");
		s = s.replace("&nbsp;", "");
		// Existing '#' characters are removed first because '#' becomes the row separator below.
		s = s.replace("#", "");
		// Rows are stripped in three forms: bare <tr>, <tr …> with attributes, and uppercase <TR
		// …>.
		s = s.replace("<tr>", "");
		Pattern p1 = Pattern.compile("<tr.[^>]+.>");
		s = p1.matcher(s).replaceAll("");
		s = s.trim();
		
		Pattern p2 = Pattern.compile("<TR.[^>]+.>");
		s = p2.matcher(s).replaceAll("");
		s = s.trim();
		// Each "</tr>" becomes '#', so the split gives one string per table row.
		s = s.replace("</tr>", "#");

		String[] a = s.split("#");
		for (int i = 0; i < a.length; i++) {
			dzjkwfdo(a[i]);
	}
	}
	/**
	 * 获取违法信息
	 * @param userStr
	 */
	public void dzjkwfdo(String userStr) {

		// Each "</td>" becomes '#', so the split gives one field per cell; split drops the
		// trailing empty string, so a two-cell row gives an array of length 2.
		String s = userStr.replace("</td>", "#");
		s = s.replace("<td>", "");
		Pattern p = Pattern.compile("<td.[^>]+.>");
		s = p.matcher(s).replaceAll("");
		s = s.trim();
		s = s.replace("</b>", "");
		s = s.replace("<b>", "");
		s = s.replace("</td>", "#");
		String[] a = s.split("#");
		// A two-cell row labelled as the owner fills the owner field. Six-cell rows are sorted by
		// their first cell: the three label rows fill label/value pairs from indexes 1, 3 and 5.
		if( a.length == 2 && a[0].equals("机动车所有人")) {
			vehicle.机动车所有人 = a[1];
		}else if (a.length == 6) {
			if (a[0].equals("号牌种类")) {
				vehicle.号牌种类 = a[1];
				vehicle.号牌号码 = a[3];
				vehicle.中文品牌 = a[5];
			} else if (a[0].equals("车辆型号")) {
				vehicle.车辆型号 = a[1];
				vehicle.车辆类型 = a[3];
				vehicle.车身颜色 = a[5];
			} else if (a[0].equals("检验有效期止")) {
				vehicle.检验有效期止 = a[1];
				vehicle.强制报废期止 = a[3];
				vehicle.机动车状态 = a[5];
			} else if (!a[0].equals("号牌号码")) {
				wfinfo wf = new wfinfo();
				String a0 = vehicle.号牌号码 + "<#>";
				String a1 = a[1] + "<#>";
				String a2 = a[2] + "<#>";
				String a3 = a[3] + "<#>";
				String a4 = a[4] + "<#>";
				Log.d("test1", "违法信息:"+a[4]);
				wfdm d = (new database()).getdm(a[4]);
				wf.setvalue(a0 + a1 + a2 + a3 + a4 + d.fk+"<#>"+d.jf + "<#>" + a[5]+ "<#>");
				bsWfinfos.add(wf);
			}

		}
	}
	
	public void getwfinfo1(vehicle veh) {
		this.vehicle = veh;
		StringBuilder sb = new StringBuilder();

		// [SF], [HPHM], [HPZL] and [ENG] are placeholders replaced below.
		String ref = "/xxfw/showClzhxxcxPagePo.action?pagePo.hphm=[SF][HPHM]&pagePo.hpzl=[HPZL]&pagePo.clsbdh=[ENG]&pagePo.clqk=3";

		String ss = "";
		try {
			// Only the first character of sf is GBK URL-encoded. If encoding fails, ss stays empty
			// and that prefix is left out of the path.
			ss = URLEncoder.encode(veh.sf.substring(0, 1), "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		ref = ref.replace("[SF]", ss);
		// hpzl and engine are inserted without encoding.
		ref = ref.replace("[HPZL]", veh.hpzl);
		// sf needs at least two characters. This line is outside any try, so a shorter sf throws
		// from substring straight to the caller.
		ref = ref.replace("[HPHM]", veh.sf.substring(1, 2)+veh.hphm);
		ref = ref.replace("[ENG]", veh.engine);
		try (Socket s = new Socket("www.xmjj.gov.cn", 80)) {
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			sb.append("GET "+ref+" HTTP/1.1\r\n");
			sb.append("Host: www.xmjj.gov.cn\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Content-Length: 0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://www.xmjj.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: " + veh.cookie + "\r\n\r\n");
			output.println(sb.toString());
			// 输出请求信息
			Log.d("test1", sb.toString());
			// The response is decoded as GBK, matching the charset this host serves.
			String encode = "GBK"; // 指定页面的编码
			// 读取返回数据并显示
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), encode));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.d("test1", line);
				sb.append(line);
				// The not-found marker sets state 9, but reading continues and wfdo still runs;
				// nothing later resets the state.
				if (line.indexOf("无该车辆基本信息") > -1) {
					vehicle.state = 9;
					vehicle.info = "无该车辆基本信息，请确认您输入的信息正确。";
				}
				// The socket is closed as soon as "</body>" appears.
				if (line.indexOf("</body>") > -1) {
					reader.close();
					s.close();
					break;
				}
			}
			// sb still begins with the request text built above, so wfdo receives the request
			// followed by the response.
			wfdo(sb.toString()); // 分析违法记录

		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e1) {
			e1.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}
	
	/**
	 * 车辆违法查询 
	 * --POST提交数据
	 * @param veh
	 */
	public void getwfinfo2(vehicle veh) {
		this.vehicle = veh;
		StringBuilder sb = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		// The body is a set of name=value lines separated by \r\n; its length is measured later
		// for Content-Length.
		sb2.append("callCount=1\r\n");
		sb2.append("page=/xxfw/showjdczhxxMain.action\r\n");
		// httpSessionId is the cookie after its first 11 characters, so "JSESSIONID=abc" gives
		// "abc". Math.min keeps substring in range and yields "" for shorter cookies.
		sb2.append("httpSessionId="+veh.cookie.substring(Math.min(11, veh.cookie.length()))+"\r\n");
		sb2.append("c0-scriptName=YzAction\r\n");
		sb2.append("c0-methodName=jdczhxxyzcx\r\n");
		sb2.append("c0-id=0\r\n");
		// As in getwfinfo1, the second character of sf is joined to hphm, so sf needs at least two
		// characters.
		sb2.append("c0-param0=string:"+veh.sf.substring(1, 2)+veh.hphm+"\r\n");
		sb2.append("c0-param1=string:"+veh.hpzl+"\r\n");
		sb2.append("c0-param2=string:"+veh.engine+"\r\n");
		sb2.append("batchId=0");
		try (Socket s = new Socket("www.xmjj.gov.cn", 80)) {
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);
			sb.append("POST /xxfw/dwr/call/plaincall/YzAction.jdczhxxyzcx.dwr HTTP/1.1\r\n");
			sb.append("Host: www.xmjj.gov.cn\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Content-Length: " + sb2.length()+"\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("Origin: http://www.xmjj.gov.cn\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Referer: http://www.xmjj.gov.cn/xxfw/showjdczhxxMain.action\r\n");
			sb.append("Accept-Encoding: sdch\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: " +veh.cookie + "\r\n\r\n");
			sb.append(sb2);
			// 发送POST数据
			output.println(sb.toString());
			// 输出POST数据信息
			Log.d("test1", sb.toString());
			String encode = "GBK"; // 指定页面的编码
			// 读取返回数据并显示
			BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), encode));
			String line;
			while ((line = reader.readLine()) != null) {
				Log.d("test1", line);
				sb.append(line);
				// indexOf > 0 ignores a match at position 0. Any line containing the marker after
				// its first character ends the query as a captcha error.
				if(line.indexOf("提交")>0){
					vehicle.state=8;
					vehicle.info="验证码错误！请重新获取验证码！";
					return;
				}
			}
			// As in getwfinfo1, sb holds the request followed by the response.
			wfdo(sb.toString());	//分析违法记录

		} catch (UnknownHostException e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e1) {
			e1.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}	
	
	public List<wfinfo> getwdwfs() {
		// Returns the live list, not a copy.
		return wdWfinfos;
	}
	public List<wfinfo> getbswfs() {
		// Returns the live list that the parsers append to.
		return bsWfinfos;
	}	
	
	
	/**
	 * 返回车辆信息
	 * @return vehicle
	 */
	public vehicle getvehicle() {
		return this.vehicle;
	}
	
	
	public void wfdo(String userStr){
		str f = new str();
		// The text is simplified by str.getSimpleStr2, then split into <tr> rows and each row into
		// <td> cells by str.getArrayStr. Row 0 is skipped as the header.
		userStr = f.getSimpleStr2(userStr);
		List<String> ls = f.getArrayStr(userStr, "<tr>", "</tr>");
		for(int i=1;i<ls.size();i++){
			List<String> tds = f.getArrayStr(ls.get(i), "<td>", "</td>");
			for(int a=0;a<tds.size();a++){
				Log.d("test1", a+":"+tds.get(a));
			}
			// Only eight-cell rows are used. The record order is cells 0, 1, 2, 4, then the full
			// cell 3, d.fk, d.jf, then cells 5, 6, 7: ten fields, each followed by "<#>".
			if(tds.size()==8){
				String a0 = tds.get(0) + "<#>";
				String a1 = tds.get(1) + "<#>";
				String a2 = tds.get(2) + "<#>";
				String a3 = tds.get(4) + "<#>";
				String tmpdm = tds.get(3);
				// Appending '-' guarantees that indexOf finds one, so the code is the text before
				// the first hyphen: "1234-x" gives "1234", and "1234" stays "1234".
				tmpdm = tmpdm.substring(0, (tmpdm+"-").indexOf("-"));
				wfdm d = (new database()).getdm(tmpdm);
				
				String a4 = tds.get(3) + "<#>";
				String a5 = d.fk+"<#>";
				String a6 = d.jf+"<#>";
				String a7 = tds.get(5) + "<#>";
				String a8 = tds.get(6) + "<#>";
				String a9 = tds.get(7) + "<#>";				
				wfinfo wf = new wfinfo();
				wf.setvalue(a0+a1+a2+a3+a4+a5+a6+a7+a8+a9);
				bsWfinfos.add(wf);
			}
		}
	}
	
}
