/*
 * Reads the device model, OS version and device id, and joins them into the query-string prefix
 * that MsgCheck places right after the '?' of each request.
 */
package com.jalterix.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 取出手机相关信息
 * */

public class PhoneUtil {

	public static String getModel() {
		return android.os.Build.MODEL.replaceAll(" ", "");
	}

	public static String getDeviceId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE.replaceAll(" ", "");
	}

	/**
	 * Spaces are removed because the values go into the URL unencoded; for example, model "Model X
	 * 2" becomes dv=ModelX2. A null device id appears as imei=null.
	 */
	public static String getDeviceInfo(Context context) {
		String model = android.os.Build.MODEL.replaceAll(" ", "");
		String osVersion = android.os.Build.VERSION.RELEASE.replaceAll(" ", "");
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return "ap=lcbappi&io=Android&imei=" + imei + "&dv=" + model
				+ "&vr=" + osVersion;

	}
}
