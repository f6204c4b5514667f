/*
 * Finishes every activity recorded in the shared static list and then empties it; activities have
 * to be added to activityList elsewhere to be covered.
 */
package com.jalterix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出时关闭所有Activity
 * */

public class CloseActivityUtil {

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void closeAll() {
		// Loops over a copy so changes to the list during the loop cannot break it; null entries
		// and activities already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
