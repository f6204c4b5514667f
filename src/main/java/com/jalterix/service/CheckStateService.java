/*
 * Asks a server whether the stored login is still valid and, if it is not, records the logout and
 * calls CheckState.stop. onHandleIntent reads the request URL from the "url" extra and runs the
 * request on a new thread, so it returns before the reply arrives. The thread parses the JSON
 * reply and updates both the shared Const.isLogin flag and the "islogin" entry in the "data"
 * preferences.
 */
package com.jalterix.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jalterix.util.CheckState;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;

public class CheckStateService extends IntentService {
	/**
	 * Reassigned on every intent and then used by that intent's worker thread, which commits it
	 * only when the login is rejected.
	 */
	SharedPreferences.Editor editor;

	public CheckStateService() {
		super("checkState");
	}

	public CheckStateService(String name) {
		super(name);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("info", "U has been destroyed");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		editor=this.getApplication().getSharedPreferences("data",MODE_PRIVATE).edit();
		final String url=intent.getStringExtra("url");
		new Thread(){
			@Override
			public void run() {
				try {
					String json=(String) HttpUtil.fetchUrl(1, url, null);
					Log.i("state", json);
					JSONObject obj=new JSONObject(json);
					// The login is kept only when "success" and "islogin" are both true. If either
					// key is missing, getBoolean throws, so control goes to the catch block and
					// the preference is left unchanged.
					if(obj.getBoolean("success")){
						if(obj.getBoolean("islogin")){
							Log.i("info", "账号正常使用");
							Const.isLogin=true;
						}else{
							Log.i("info", "账号异常");
							editor.putString("islogin", "no");
							Const.isLogin=false;
							editor.commit();
							CheckState.stop(CheckStateService.this.getApplication());
						}
					}else{
						Log.i("info", "账号异常");
						editor.putString("islogin", "no");
						Const.isLogin=false;
						editor.commit();
						CheckState.stop(CheckStateService.this.getApplication());
					}
				} catch (Exception e) {
					// 在主线程提示，Looper.loop()会一直阻塞本线程
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CheckStateService.this.getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
						}
					});
					CheckState.stop(CheckStateService.this.getApplication());
					e.printStackTrace();
				}
			}
		}.start();
	}

}
