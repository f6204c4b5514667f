/*
 * Downloads a file from the URL in the intent extra on the IntentService worker thread and writes
 * it under a fixed name in app-specific storage. Start, success and failure are shown through one
 * notification that each step replaces.
 */
package com.jalterix.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.jalterix.R;
import com.jalterix.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载新版本APK(由VersionCheckService的通知启动, extra "url")
 */
public class UpdateService extends IntentService {

	public UpdateService() {
		super("update");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("url");
		showNotification("正在下载新版本…");
		try {
			byte[] data = (byte[]) HttpUtil.fetchUrl(0, url, null);
			// App-specific external storage may be unavailable; the internal cache directory is
			// used instead.
			File dir = getExternalFilesDir(null);
			if (dir == null) {
				dir = getCacheDir();
			}
			if (data == null) {
				showNotification("下载失败，请检查网络");
				return;
			}
			// Fixed name, so each download overwrites the previous file.
			File apk = new File(dir, "lcbapp.apk");
			FileOutputStream out = new FileOutputStream(apk);
			try {
				out.write(data);
			} finally {
				// Closed in finally so the file handle is released even if write fails; the outer
				// catch then reports failure.
				out.close();
			}
			showNotification("下载完成");
		} catch (Exception e) {
			e.printStackTrace();
			showNotification("下载失败，请检查网络");
		}
	}

	private void showNotification(String text) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getResources().getText(R.string.app_name) + "更新")
				.setContentText(text)
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true);
		// Same id every time, so each call replaces the previous notification instead of adding
		// one.
		nm.notify(101, builder.build());
	}
}
