/*
 * Sends the user to the courier or outlet screens after asking the server whether the logged-in
 * user already has such a record. A button click starts a worker thread that fetches JSON and
 * posts a numeric code to resultHandler. The handler then opens the matching screen, opens the
 * registration screen, or shows a toast. onCreate builds the handler before any click can happen,
 * because the worker threads use it. When the user is not logged in, the threads only show a
 * toast.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.expressView.ExpressActivity;
import com.jalterix.view.expressView.ExpressInfoActivity;
import com.jalterix.view.expressView.LatticeActivity;
import com.jalterix.view.expressView.LatticeInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**扫一扫界面 线程 创建接口等方法**/
public class ScanActivity extends Activity{
	
	// 创建接口刷新数据的消息收发器
	Handler resultHandler;

	
	/**创建消息收发器**/
	private void createHandler() {
		// A Handler built with no arguments binds to the looper of the thread that creates it,
		// here the main thread in onCreate. The toasts and startActivity calls below therefore run
		// on the UI thread. Codes 2 and 5 mean a record exists, 3 and 6 mean there is none, and 4
		// means the reply could not be read.
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent();
				switch (msg.what) {

				case 2:
					intent.setClass(ScanActivity.this,  // 快递界面
							ExpressActivity.class);
					startActivity(intent);
					break;

				case 3:
					Toast.makeText(ScanActivity.this, "请先注册快递员", //提示先注册快递员
							Toast.LENGTH_SHORT).show();

					intent.setClass(ScanActivity.this,
							ExpressInfoActivity.class); // 跳转到快递员注册界面
					// setFlags replaces every flag with the plain number 3. The outlet branch does
					// the same with 6, so each value matches the code that led here.
					intent.setFlags(3);   //forwardFlag标记
					startActivity(intent);
					break;

				case 4:
					Toast.makeText(ScanActivity.this, "查询异常", //查询异常提示
							Toast.LENGTH_SHORT).show();
					break;

				case 5:
					intent.setClass(ScanActivity.this,
							LatticeActivity.class);
					startActivity(intent);
					break;

				case 6:
					Toast.makeText(ScanActivity.this, "请先建立网点",  //提示建立网点
							Toast.LENGTH_SHORT).show();

					intent.setClass(ScanActivity.this,
							LatticeInfoActivity.class);
					intent.setFlags(6);
					startActivity(intent);
					break;

				}
			}
		};
	}

	/**检查站点状态**/
	private void checkLatticeStatus() {
		new Thread() {
			public void run() {
				// The request carries the device info from PhoneUtil plus the login name and key,
				// each passed through StringUtil.encode.
				if (Const.isLogin) {// 用户已登录
					String latticeInfo = (String) HttpUtil  	// 开启线程，发送请求，获取网点信息
							.fetchUrl(1, "http://203.0.113.10:6636/sr/EXPRESS/COMPANY/get.ashx?"
									+ PhoneUtil.getDeviceInfo(ScanActivity.this)
									+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey), null);

					Log.i("lattice", "lattice_info=" + latticeInfo); // 记录

					try {
						JSONObject object= new JSONObject(latticeInfo); // 建立对象来获取信息，并需要对解析信息处理

						// A non-empty "data" string means the outlet exists and sends code 5,
						// while an empty one sends code 6. A missing key or a malformed reply
						// throws JSONException and becomes code 4.
						if (!"".equals(object.getString("data"))) {// 记录，并且获取到数据

							resultHandler.sendEmptyMessage(5);
						} else {
							resultHandler.sendEmptyMessage(6);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						resultHandler.sendEmptyMessage(4);
					}

				} else {
					// Toasts must be shown on the UI thread, so the not-logged-in message is
					// posted there from this worker.
					runOnUiThread(new Runnable() { // 用于在主线程中更新界面
						@Override
						public void run() {
							Toast.makeText(ScanActivity.this, "请先登录",
									Toast.LENGTH_SHORT).show();
						}
					});

				}
			};
		}.start();

	}

	/**
	 * 检查快递员(记录)状态
	 */
	private void checkExpressStatus() {
		new Thread() {
			public void run() {
				if (Const.isLogin) {
					String expressInfo = (String) HttpUtil
							.fetchUrl(1, "http://203.0.113.10:6636/sr/EXPRESS/MAN/get.ashx?"
									+ PhoneUtil.getDeviceInfo(ScanActivity.this)
									+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey),
									null);

					Log.i("express", "express_info=" + expressInfo);

					try {
						JSONObject object = new JSONObject(expressInfo);

						if (!"".equals(object.getString("data"))) {

							resultHandler.sendEmptyMessage(2);
						} else {
							resultHandler.sendEmptyMessage(3);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						resultHandler.sendEmptyMessage(4);
					}

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ScanActivity.this, "请先登录",
									Toast.LENGTH_SHORT).show();
						}
					});

				}
			};
		}.start();

	}

	/**点击监听接口**/
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.ZXD:
			checkExpressStatus();
			break;
			
		case R.id.WD:
			checkLatticeStatus();
			break;

		}
	}
	

	/**重载的方法**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		
		createHandler(); //创建消息收发器
		
	}
	
}
