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

	public static String getDeviceId2(Context context) {
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return TelephonyMgr.getDeviceId();
	}

	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE.replaceAll(" ", "");
	}

	public static String getDeviceInfo(Context context) {
		String model = android.os.Build.MODEL.replaceAll(" ", "");
		String osVersion = android.os.Build.VERSION.RELEASE.replaceAll(" ", "");
		TelephonyManager TelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = TelephonyMgr.getDeviceId();
		return "ap=lcbappi&io=Android&imei=" + imei + "&dv=" + model
				+ "&vr=" + osVersion;

	}
}
