/*
 * Keeps one shared progress dialog. show() dismisses any earlier dialog before it creates a new
 * one that cannot be cancelled. dismiss() logs errors from a dialog whose window is gone and then
 * clears the reference.
 */
package com.jalterix.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载进度框
 * */

public class DialogUtil {
	private static ProgressDialog dialog;

	public static void show(Context context) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = null;
		}
	}
}
