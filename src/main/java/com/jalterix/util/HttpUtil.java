/*
 * Performs the app's HTTP requests with HttpURLConnection and turns every failure into an empty or
 * null result instead of an exception. Most business calls build a query of "&key=value" pairs and
 * pass it to get(), which puts the device info and the login name and key from Const in front and
 * fetches the result as text. Every request goes through open(), which lets the server.host
 * property swap the host and then percent-escapes characters a URL cannot carry. It then goes
 * through readBody(), which throws on status 400 or above so callers fall into their catch.
 */
package com.jalterix.util;

import com.jalterix.MyApplication;
import com.jalterix.entity.AddressInfo;
import com.jalterix.entity.Company;
import com.jalterix.entity.Express;
import com.jalterix.entity.Order;
import com.jalterix.entity.ShopCartPro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络请求工具，所有请求不抛出受检异常
 * */

public class HttpUtil {
	/**
	 * Every path passed to get() is appended to this base; its host matches SERVER_HOST, so
	 * resolve() can redirect it.
	 */
	private static final String BASE_URL = "http://203.0.113.10:6636/sr/";
	/**
	 * Used for both the connect timeout and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * Matches the scheme, the hard-coded host prefix with any last number, and the colon before
	 * the port; any other URL passes through resolve() unchanged.
	 */
	private static final Pattern SERVER_HOST = Pattern.compile("^http://203\\.0\\.113\\.\\d+:");

	// 服务器地址：系统属性 server.host 可替换代码中的固定地址
	public static String resolve(String url) {
		String host = System.getProperty("server.host");
		// A null URL, or an unset or empty property, returns the input untouched.
		if (url == null || host == null || host.length() == 0) {
			return url;
		}
		Matcher m = SERVER_HOST.matcher(url);
		if (m.find()) {
			return "http://" + host + ":" + url.substring(m.end());
		}
		return url;
	}

	/**
	 * type 1 返回String，type 0 返回byte[]；params不为null时用POST表单提交。
	 * 网络错误时 type 1 返回""，type 0 返回null。
	 */
	public static Object fetchUrl(int type, String url, Map<String, String> params) {
		// Declared outside the try so that finally can disconnect even when writing the body or
		// reading the response fails.
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (params != null) {
				// formBody URL-encodes each key and value and joins them with &, and the result is
				// sent as UTF-8 bytes.
				byte[] body = formBody(params).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Getting the output stream starts the request; the body must be written and
				// closed before readBody asks for the response code.
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			byte[] data = readBody(conn);
			// Only type 0 returns raw bytes; any other type, not just 1, decodes the bytes as
			// UTF-8 text.
			if (type == 0) {
				return data;
			}
			return new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a status of 400 or above from readBody, gives null for type 0
			// and an empty string otherwise.
			return type == 0 ? null : "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 以multipart/form-data方式提交，params拼在URL后面，fields作为表单字段
	public static String postMultipart(String url, Map params, Map fields) {
		// The current time in milliseconds makes the boundary differ between calls.
		String boundary = "----lcb" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			String fullUrl = url;
			if (params != null && !params.isEmpty()) {
				// The separator depends on whether url already has a query: "a.ashx?x=1" with {y:
				// 2} becomes "a.ashx?x=1&y=2", and "a.ashx" becomes "a.ashx?y=2".
				fullUrl += (url.indexOf('?') >= 0 ? "&" : "?") + formBody(params);
			}
			conn = open(fullUrl);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			StringBuilder sb = new StringBuilder();
			if (fields != null) {
				// Each field becomes one part: a boundary line, a Content-Disposition header with
				// its name, a text/plain header, a blank line and the value. A null value is sent
				// as empty text.
				for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					sb.append("--").append(boundary).append("\r\n");
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
					sb.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
					sb.append(entry.getValue() == null ? "" : String.valueOf(entry.getValue())).append("\r\n");
				}
			}
			// The closing boundary, ending in "--", finishes the body; it is written even when
			// there are no fields.
			sb.append("--").append(boundary).append("--\r\n");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			return new String(readBody(conn), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Failures return an empty string, the same as fetchUrl with type 1.
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// 快递员
	public static String addExpress(Express e) {
		return get("EXPRESS/MAN/add.ashx", expressParams(e));
	}

	public static String updateExpress(Express e) {
		// Update sends the same fields as add plus the record id, so expressParams must stay
		// shared by both.
		return get("EXPRESS/MAN/update.ashx", expressParams(e) + "&id=" + e.getExpressId());
	}

	// 网点
	public static String addCompany(Company c) {
		return get("EXPRESS/COMPANY/add.ashx", companyParams(c));
	}

	public static String updateCompany(Company c) {
		// As with couriers, update is the add query plus the id.
		return get("EXPRESS/COMPANY/update.ashx", companyParams(c) + "&id=" + c.getId());
	}

	// 订单留言
	public static String addOrderMessage(Order o, String msg, int type) {
		// Only the message text is URL-encoded; oid and type are appended as they are.
		return get("MESSAGE/USER/ORDER/add.ashx", "&oid=" + o.getOid() + "&m=" + enc(msg) + "&tp=" + type);
	}

	// 购物车下单
	public static String submitCartOrder(AddressInfo a, HashMap cartMap) {
		// cids is a comma list of cart ids in the map's iteration order, for example "3,7" for ids
		// 3 and 7; a null or empty map sends an empty cids.
		StringBuilder cids = new StringBuilder();
		if (cartMap != null) {
			for (Iterator it = cartMap.values().iterator(); it.hasNext();) {
				ShopCartPro p = (ShopCartPro) it.next();
				if (cids.length() > 0) {
					cids.append(",");
				}
				cids.append(p.getCartId());
			}
		}
		return get("USER/ORDER/add.ashx", "&name=" + enc(a.getName()) + "&tel=" + enc(a.getPhone())
				+ "&address=" + enc(a.getAddress()) + "&zipcode=" + enc(a.getZipcode())
				+ "&cids=" + cids);
	}

	// 立即购买
	public static String buyOrder(Order o) {
		// Numeric fields go in raw and only text fields pass through enc().
		return get("USER/ORDER/buy.ashx", "&pid=" + o.getPid() + "&ct=" + o.getCount()
				+ "&skuname=" + enc(o.getSkuName()) + "&price=" + o.getPrice()
				+ "&name=" + enc(o.getName()) + "&tel=" + enc(o.getTel())
				+ "&address=" + enc(o.getAddress()) + "&zipcode=" + enc(o.getZipcode()));
	}

	// 结算订单
	public static String settleOrder(Order o) {
		return get("USER/ORDER/settle.ashx", "&oid=" + o.getOid());
	}

	// 新增收货地址
	public static String uploadAddress(AddressInfo a) {
		// The city is sent as district, and isDefault() is sent as its boolean text, "true" or
		// "false".
		return get("USER/ADDRESS/add.ashx", "&name=" + enc(a.getName()) + "&tel=" + enc(a.getPhone())
				+ "&address=" + enc(a.getAddress()) + "&district=" + enc(a.getCity())
				+ "&zipcode=" + enc(a.getZipcode()) + "&idefault=" + a.isDefault());
	}

	private static String expressParams(Express e) {
		return "&name=" + enc(e.getName()) + "&telephone=" + enc(e.getTelephone())
				+ "&receiver=" + enc(e.getReceiver()) + "&time=" + enc(e.getTime());
	}

	private static String companyParams(Company c) {
		return "&name=" + enc(c.getName()) + "&telephone=" + enc(c.getTelephone())
				+ "&code=" + enc(c.getCode()) + "&parentcode=" + enc(c.getParentCode())
				+ "&parentname=" + enc(c.getParentName());
	}

	// 带登录信息的GET请求
	private static String get(String path, String query) {
		// The query starts with the device info and then ln and k from Const. The caller's query
		// is joined straight on, so it must begin with "&".
		String url = BASE_URL + path + "?"
				+ PhoneUtil.getDeviceInfo(MyApplication.getAppContext())
				+ "&ln=" + enc(Const.loginName) + "&k=" + enc(Const.loginKey) + query;
		// Always a GET; on any failure the result is an empty string, never null.
		return (String) fetchUrl(1, url, null);
	}

	private static String enc(String s) {
		// A null string becomes empty text through StringUtil.encode.
		return StringUtil.encode(s);
	}

	private static String formBody(Map params) {
		StringBuilder sb = new StringBuilder();
		// Builds key=value pairs joined by &. For example, {a: "x y"} gives "a=x+y", and a null
		// value gives "a=".
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(enc(String.valueOf(entry.getKey()))).append("=");
			sb.append(entry.getValue() == null ? "" : enc(String.valueOf(entry.getValue())));
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url) throws Exception {
		// The host is resolved first, then the URL is escaped and opened; caching is off, so each
		// call goes to the server.
		HttpURLConnection conn = (HttpURLConnection) new URL(escapeUrl(resolve(url))).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	// 地址中的中文、空格等字符按UTF-8转义
	private static String escapeUrl(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char ch = url.charAt(i);
			// Escapes non-ASCII characters, control characters, the space and the listed ASCII
			// symbols. For example, a space becomes %20 and "中" becomes its three UTF-8 bytes
			// %E4%B8%AD. "%" itself passes through, so sequences that are already encoded survive.
			if (ch > 0x7e || ch <= 0x20 || "\"<>{}|\\^`".indexOf(ch) >= 0) {
				int end = i + 1;
				// A high surrogate is taken together with the next char, so a supplementary
				// character is encoded as one 4-byte UTF-8 sequence and not as two broken halves.
				if (Character.isHighSurrogate(ch) && end < url.length()) {
					end++;
				}
				byte[] bytes = url.substring(i, end).getBytes("UTF-8");
				for (int j = 0; j < bytes.length; j++) {
					sb.append('%').append(String.format("%02X", bytes[j] & 0xff));
				}
				// Moves past any low surrogate already consumed; the loop's i++ then goes on to
				// the next character.
				i = end - 1;
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	private static byte[] readBody(HttpURLConnection conn) throws Exception {
		int code = conn.getResponseCode();
		// Status 400 and above throws, so each caller's catch returns its failure value; every
		// code below 400 is read as a normal body.
		if (code >= 400) {
			throw new IOException("HTTP " + code);
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads the whole response into memory 4096 bytes at a time; finally closes the stream
		// even if a read throws.
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
