/*
 * Runs the version check and the APK download each on a new thread and reports every outcome to
 * the caller's Handler as a message code. checkVersion sends currentVersion to the server and
 * passes the newer "ver" back when the server says it is not the latest. The caller then decides
 * whether to call startDownload. The file lands in the app's external files directory, and its
 * absolute path is sent on success.
 */
package com.jalterix.biz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jalterix.MyApplication;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 检查新版本并下载APK
 * 消息: 1 下载完成(APKPath) 2 已是最新 3 有新版本(ver) 4 连接错误 5 无SD卡 6 下载进度
 */
public class UpdateAPK {

	public UpdateAPK() {
	}

	public void checkVersion(final Handler handler, final String currentVersion) {
		new Thread() {
			public void run() {
				try {
					String url = "http://203.0.113.10:6636/apk/capk.ashx?ap=lcbappi&g=android&g2=development&v="
							+ currentVersion;
					String result = (String) HttpUtil.fetchUrl(1, url, null);
					JSONObject json = new JSONObject(result);
					// When "isnew" is false, the newer version name travels in the message Bundle
					// under "ver". A reply that is not valid JSON throws and ends in code 4.
					if (json.getBoolean("isnew")) {
						handler.sendEmptyMessage(2);
					} else {
						Message msg = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("ver", json.getString("ver"));
						msg.setData(bundle);
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			};
		}.start();
	}

	public void startDownload(final Handler handler, final String url) {
		new Thread() {
			public void run() {
				Context context = MyApplication.getAppContext();
				// getExternalFilesDir returns null when external storage is unavailable; that is
				// reported as code 5 before any network access.
				File dir = context == null ? null : context.getExternalFilesDir(null);
				if (dir == null) {
					handler.sendEmptyMessage(5);
					return;
				}
				try {
					byte[] data = (byte[]) HttpUtil.fetchUrl(0, url, null);
					// An empty fetch is reported with the same code as a connection exception.
					if (data == null) {
						handler.sendEmptyMessage(4);
						return;
					}
					// The fixed name means each download overwrites the previous file.
					File apk = new File(dir, "lcbapp.apk");
					FileOutputStream out = new FileOutputStream(apk);
					try {
						// The whole file is already in memory; writing it in about 100 chunks only
						// paces progress messages. Example: 250,000 bytes give a step of 2500 and
						// 100 messages. A 50-byte file gives a step of 1, kept by Math.max, and 50
						// messages.
						int step = Math.max(1, data.length / 100);
						for (int i = 0; i < data.length; i += step) {
							out.write(data, i, Math.min(step, data.length - i));
							handler.sendEmptyMessage(6);
						}
					} finally {
						// Closing in finally releases the file even when a write throws; that
						// exception then reaches the outer catch as code 4.
						out.close();
					}
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("APKPath", apk.getAbsolutePath());
					msg.setData(bundle);
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			};
		}.start();
	}
}
