/*
 * Settings screen that checks for and downloads app updates, logs out, dials a hotline and offers
 * a hidden passcode toggle between two server URL sets. An UpdateAPK is given the activity's
 * Handler, and the handler turns the updater's numbered messages into dialogs, a download progress
 * bar or an install intent. Logout first clears the persisted login in SharedPreferences, then
 * notifies the server from a worker thread, and finally clears the in-memory globals and closes
 * all registered activities. Most results reach the UI as dialogs built from the current
 * versionName.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.biz.UpdateAPK;
import com.jalterix.entity.Account;
import com.jalterix.util.CheckState;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import java.io.File;

public class OptionActivity extends Activity {
	
	String versionName;
	int progress;
	/**
	 * Given the handler on each call, so its replies arrive as the numbered messages handled in
	 * initHandler.
	 */
	UpdateAPK updater;
	Handler handler;
	ProgressDialog progressDialog;
	private Account account;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Records which URL pair the passcode dialog sets next. It flips on every matching entry, so
	 * successive correct entries alternate between the two pairs.
	 */
	boolean useDefaultCid = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		// Registered so that CloseActivityUtil.closeAll, called from logout, can finish this
		// screen too.
		CloseActivityUtil.activityList.add(this);
		sp = getSharedPreferences("data", MODE_PRIVATE);
		initLongClickListener();
		initHandler();
		updater = new UpdateAPK();
		// If the package lookup fails, versionName stays null and the dialogs show "null" as the
		// version.
		loadVersionName();
	}

	private void initLongClickListener() {
		Button mBtnClearAll = (Button) findViewById(R.id.btn_option_clear_input_history);
		mBtnClearAll.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OptionActivity.this);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_password, null);
				final EditText mEtPassword = (EditText) layout.findViewById(R.id.et_password);
				builder.setView(layout);
				builder.setMessage("请输入秘密口令");
				builder.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Any other input, including an empty one, closes the dialog without
						// changing the URLs.
						if ("00000000000".equals(mEtPassword.getText().toString())) {
							if (useDefaultCid) {
								GlobalVar.productUrl = "http://203.0.113.10:6636/sr/PRODUCT/gproduct.ashx?ap=lcbapp&cid=14";
								Const.gameUrl = "http://203.0.113.10:6636/sr/GAME/ggame.ashx?ap=lcbapp&cid=14";
								useDefaultCid = false;
								Toast.makeText(OptionActivity.this, "当前主CID=26", Toast.LENGTH_SHORT).show();
							} else {
								GlobalVar.productUrl = "http://203.0.113.10:6636/sr/PRODUCT/gproduct.ashx?ap=lcbapp&cid=20";
								Const.gameUrl = "http://203.0.113.10:6636/sr/GAME/ggame.ashx?ap=lcbapp&cid=20";
								Toast.makeText(OptionActivity.this, "当前主CID=20", Toast.LENGTH_SHORT).show();
								useDefaultCid = true;
							}
						}
					}
				}).create().show();
				// Returning false reports the long press as not consumed.
				return false;
			}
		});
	}
	
	/**
	 * Asks before updating. On confirmation it starts the download with the handler and shows a
	 * horizontal progress dialog that message 6 then advances.
	 */
	final void showUpdateDialog(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.shareicon);
		builder.setMessage("当前版本为：" + versionName + "，发现新版本，是否立即更新？");
		builder.setNegativeButton("暂不更新", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定升级", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 updater.startDownload(handler, url);
				 progressDialog = new ProgressDialog(OptionActivity.this);
				 progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				 progressDialog.setTitle("示例应用");
				 progressDialog.setMessage("正在下载....");
				 progressDialog.setIcon(R.drawable.shareicon);
				 progressDialog.setProgress(100);
				 progressDialog.setCancelable(true);
				 progressDialog.show();
				 // Reset so the first progress message sets the bar to 0, because message 6 uses a
				 // post-increment.
				 progress = 0;
			}
		});
		builder.create().show();
	}

	private void loadVersionName() {
		PackageManager manager = getApplication().getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getApplicationContext().getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Plain notice dialog. Either button only closes it.
	 */
	final void showMessageDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}

	/**
	 * Maps the updater's message codes to UI actions. Dialogs, progress updates and the install
	 * intent all run here on the main thread.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				Bundle bundle = msg.getData();
				switch (what) {
				case 1:
					progressDialog.dismiss();
					// The downloaded file path arrives under "APKPath" and is opened with the
					// package-archive MIME type so the system installer handles it.
					String result = bundle.getString("APKPath");
					Intent install = new Intent();
					install.setAction(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(new File(result)), "application/vnd.android.package-archive");
					startActivity(install);
					break;
				case 2: // 版本已最新
					String message = "恭喜，您的版本为最新！当前版本号为：" + versionName;
					showMessageDialog(message);
					break;
				case 3:
					// The server's version string from "ver" is appended to the download URL, so
					// each offered version has its own link.
					String serverVersion = bundle.getString("ver");
					String url = "http://203.0.113.10:6601/apk/dapk.ashx?ap=lcbapp&d=android&v=" + serverVersion;
					showUpdateDialog(url);
					break;
				case 4: // 连接错误
					showMessageDialog("连接错误，请检查资源路径或网络状态。");
					break;
				case 5: // 无SD卡
					showMessageDialog("SD卡不存在，请检查手机设置。");
					break;
				case 6:
					// Each message raises the bar by one step. After three messages it shows 2,
					// since the value is read before incrementing.
					progressDialog.setProgress(progress++);
					break;
				default:
					break;
				}
			}
		};
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_option_back:
			onBackPressed();
			finish();
			break;
		case R.id.tv_option_hotline: // 拨打电话
			Uri uri = Uri.parse("tel:4000000000");
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			finish();
			break;
		// checkVersion reports through the handler with code 2 (up to date), 3 (new version), 4
		// (connection error) or 5 (no SD card), as handled above.
		case R.id.btn_option_check : // 检查更新
			updater.checkVersion(handler, versionName);
			break;
		case R.id.btn_option_logout: // 退出登录
			clearLoginData();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the persisted login first, then tells the server on a worker thread. The request
	 * still reads Const.loginName and Const.loginKey because logout, which blanks them, only runs
	 * in the finally block afterwards.
	 */
	private void clearLoginData() {
		editor = sp.edit();
		editor.putString("islogin", "no");
		editor.putString("loginkey", "");
		editor.putString("loginname", "");
		editor.putString("name", "");
		editor.putString("phone", "");
		editor.putString("province", "");
		editor.commit();
		new Thread () {
			public void run() {
				try {
					String actionUrl = "http://203.0.113.10:6636/sr/OO/ulo.ashx?"
							+ PhoneUtil.getDeviceInfo(OptionActivity.this) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
					HttpUtil.fetchUrl(1, actionUrl, null);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally, so the local logout happens even when the server call throws.
					logout();
				}
			};
		}.start();
	}

	/**
	 * Stops CheckState, blanks the login globals, opens sign-in and then finishes every registered
	 * activity, including this one.
	 */
	final void logout() {
		CheckState.stop(this);
		Const.isLogin = false;
		Const.loginKey = "";
		Const.loginName = "";
		account = null;
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
		CloseActivityUtil.closeAll();
	}


}
