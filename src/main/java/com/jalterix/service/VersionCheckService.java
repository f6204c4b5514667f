/*
 * Checks the installed app version against a server and posts a notification with the result.
 * onHandleIntent sends the package's versionName to a check endpoint and reads "isnew" from the
 * JSON reply. If an update exists, the notification holds a PendingIntent that starts
 * UpdateService with a download URL built from the same version. Otherwise a plain notice says the
 * version is current. A failure in the package lookup, the request or the parsing is printed, and
 * no notification is shown.
 */
package com.jalterix.service;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.jalterix.R;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;

public class VersionCheckService extends IntentService {

	public VersionCheckService() {
		super("name");
	}

	public VersionCheckService(String name) {
		super(name);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onHandleIntent(Intent intent) {
		PackageManager pm = getApplicationContext().getPackageManager();
		String pkName = getApplicationContext().getPackageName();
		try {
			// Flags 0 asks for no extra package data; only versionName is read.
			PackageInfo pInfo = pm.getPackageInfo(pkName, 0);
			String v = pInfo.versionName;
			String url = "http://203.0.113.10:6636/apk/capk.ashx?ap=lcbappi&g=android&g2=development&v="
					+ v;
			String result = (String) HttpUtil.fetchUrl(1, url, null);
			JSONObject obj = new JSONObject(result);
			// "isnew" false means a newer version is available
			if (!obj.getBoolean("isnew")) {
				Context c = getApplicationContext();
				String title = c.getResources().getText(R.string.app_name)
						.toString()
						+ "发现新版本，建议您更新！";
				String contentTitle = (c.getResources()
						.getText(R.string.app_name).toString()) + "更新";
				String contentText = "点击更新"
						+ c.getResources().getText(R.string.app_name).toString();
				Notification notification = new Notification(
						R.drawable.ic_laucher, title,
						System.currentTimeMillis());
				Intent downloadIntent = new Intent(c, UpdateService.class);
				downloadIntent
						.putExtra(
								"url",
								"http://203.0.113.10:6636/apk/dapk.ashx?ap=lcbappi&g=android&g2=development&v="
										+ v);
				// Tapping the notification delivers the download URL to UpdateService as its "url"
				// extra.
				PendingIntent pendingDownload = PendingIntent.getService(c, 0,
						downloadIntent, 0);
				notification.setLatestEventInfo(c, contentTitle, contentText,
						pendingDownload);
				notification.defaults = Notification.DEFAULT_SOUND;
				// This assignment replaces all flags, so auto-cancel is the only one set and the
				// notification disappears once tapped.
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				NotificationManager notificationManager = (NotificationManager) c
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// The update notice uses id 101 and the up-to-date notice uses id 1, so neither
				// replaces the other.
				notificationManager.notify(101, notification);
			} else {
				NotificationManager nm=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(this);
				builder.setAutoCancel(false)
				.setContentText("恭喜您，您的版本为最新！")
				.setContentTitle("检测更新")
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("版本已为最新！");
				Notification notify = builder.build();
				nm.notify(1, notify);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
