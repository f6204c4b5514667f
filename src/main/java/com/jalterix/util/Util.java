/*
 * Shared UI helpers: tagged logging with a single replaceable toast, alert dialogs that split text
 * on commas, and dismissal of one static dialog reference.
 */
package com.jalterix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Util {
	
	
	private static String HEX_DIGITS = "0123456789ABCDEF";
	private static Dialog dialog;
	/**
	 * Clears the reference after dismissing, so a second call does nothing.
	 */
	public static final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	public static final void showToast(Activity activity, String log) {
		logAndToast(activity, log, null);
	}


	/*
	 * ACTION_OPEN_DOCUMENT means the storage api for kitkat
	 */
	public static String ACTION_OPEN_DOCUMENT = "android.intent.action.OPEN_DOCUMENT";
	public static int REQUEST_CODE_OPEN_DOCUMENT = 19;
	static Toast toast;
	/**
	 * A level of "w" or "e" picks Log.w or Log.e, and anything else, including null, picks Log.d.
	 * The toast is posted to the UI thread, so callers may be on any thread. The previous toast is
	 * cancelled there, so only the latest message stays on screen.
	 */
	public static final void logAndToast(final Activity activity,
			final String msg, final String level) {
		final String message = msg;
		if ("w".equals(level)) {
			Log.w("sdkDemo", msg);
		} else if ("e".equals(level)) {
			Log.e("sdkDemo", msg);
		} else {
			Log.d("sdkDemo", msg);
		}
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				toast.show();
			}

		});

	}

	/**
	 * Commas become line breaks, so "a,b" shows as two lines; null info shows nothing.
	 */
	public static final void showAlert(Context context, String info, String title) {
		if (info != null) {
			String tmp = info.replace(",", "\n");
			Log.d("Util", tmp);
			new AlertDialog.Builder(context).setTitle(title).setMessage(tmp)
					.setNegativeButton("知道了", null).create().show();
		}
	}

}
