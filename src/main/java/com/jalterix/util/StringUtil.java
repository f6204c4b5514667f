/*
 * URL-encodes text in UTF-8 form encoding. Null maps to an empty string, and the raw text is
 * returned if the charset were unsupported.
 */
package com.jalterix.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtil {

	// URL编码
	public static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
