/*
 * Thin wrapper that writes info-level messages to the Android log under the given tag.
 */
package com.jalterix.util;

import android.util.Log;

public class LogUtil {

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}
}
