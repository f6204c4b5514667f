/*
 * Shows the signed-in user's account figures and lets the user apply, or exchange a serial number.
 * Every request goes through sendRequest, which fetches a URL on a ten-thread pool. It passes the
 * body to the Handler under a code: 7 for user info, 8 for an exchange, 9 for an apply and 6 for
 * any failure. handleInfoResponse sets gameFullCount. That count decides whether the apply button
 * opens the serial dialog at once or first sends an apply request, whose success then opens the
 * dialog.
 */
package com.jalterix.view.memberview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.BaseActivity;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.investview.InvestHistoryActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：【我】的投资界面
 */
public class InvestInfoActivity extends BaseActivity {

	private ExecutorService executor;
	private TextView pointsView;
	private TextView gameView;
	private TextView gameFullView;
	private TextView nicknameView;
	private TextView gameYieldsView;
	private Button applyButton;
	Handler handler;
	ProgressDialog loadingDialog;
	EditText serialInput;
	/**
	 * Taken from the last info response. It stays 0 until one arrives, so a tap before loading
	 * takes the apply route.
	 */
	int gameFullCount;
	private String url;

	/**
	 * Acts on the two back bars, history and options by view id, and ignores any other id.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_layout:
			onBackPressed();
			break;
		case R.id.back_layout2:
			openActivity(ShopUserInfoActivity.class);
			break;
		case R.id.id_game_history:
			Log.i("onclick", "haha");
			openActivity(InvestHistoryActivity.class);
			break;
		case R.id.id_game_option:
			openActivity(OptionActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_user);
		initHandler();
		CloseActivityUtil.activityList.add(this);
		executor = Executors.newFixedThreadPool(10);
		initViews();
		loadUserInfo();
		applyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A positive count goes straight to serial entry. Otherwise an apply request goes
				// out with code 9, and its handler opens the dialog on success.
				if (gameFullCount > 0) {
					showSerialDialog();
				} else {
					final String applyUrl = "http://203.0.113.10:6636/sr/USER/GAME/apply.ashx?" + PhoneUtil.getDeviceInfo(InvestInfoActivity.this) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
					sendRequest(applyUrl, 9);
					DialogUtil.show(InvestInfoActivity.this);
				}
			}
		});
	}

	private void openActivity(Class target) {
		Intent intent = new Intent(this, target);
		startActivity(intent);
	}

	/**
	 * The body travels in the Bundle under "json". The given code is passed through unchanged, so
	 * the caller chooses which handler branch parses the reply.
	 */
	final void sendRequest(final String requestUrl, final int what) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String result = (String) HttpUtil.fetchUrl(1, requestUrl,null);
					Log.i("DemoShop",result);
					Message msg = handler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("json", result);
					msg.what = what;
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (Exception e) {
					// A failed fetch closes the loading dialog before reporting code 6, which
					// carries no data.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					handler.sendEmptyMessage(6);
				}
			}
		});
	}


	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				// The body is read before the switch. For code 6 it is null and goes unused.
				String json = bundle.getString("json");
				switch (msg.what) {
				case 6:
					DialogUtil.dismiss();
					Toast.makeText(InvestInfoActivity.this, "请检查网络设置……",Toast.LENGTH_SHORT).show();
					break;
				case 7:
					handleInfoResponse(json);
					break;
				case 8:
					handleExchangeResponse(json);
					break;
				case 9:
					handleApplyResponse(json);
					break;
				}
			}
		};
	}

	final void handleInfoResponse(String result) {
		try {
			// A response shorter than 8 characters is skipped with no change to the views or the
			// dialog.
			if(result.length() >= 8) {
				JSONObject object = new JSONObject(result);
				if (object.getBoolean("success")) {
					JSONObject data = object.getJSONObject("data");
					JSONObject userAccount = data.getJSONObject("account");
					pointsView.setText(""+userAccount.getInt("points"));
					gameView.setText(""+userAccount.getInt("game"));
					nicknameView.setText(data.getString("nickname"));
					// gameFullCount is stored here and then drives the button label. For example,
					// gamefull 3 gives "兑换" (exchange) and 0 gives "申请" (apply).
					gameFullCount = userAccount.getInt("gamefull");
					gameYieldsView.setText("" + userAccount.getDouble("gameyields"));
					gameFullView.setText("" + gameFullCount);
					loadingDialog.dismiss();
					if (gameFullCount > 0) {
						applyButton.setText("兑换");
					}else {
						applyButton.setText("申请");
					}
				} else {
					loadingDialog.dismiss();
					// A false success flag, or an unparseable body, clears Const.isLogin.
					Const.isLogin = false;
				}
			}
		} catch (JSONException e) {
			loadingDialog.dismiss();
			Const.isLogin = false;
			Toast.makeText(InvestInfoActivity.this, "请检查网络！", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	private void loadUserInfo() {
		SharedPreferences sp = getSharedPreferences("data", Context.MODE_PRIVATE);
		// Only when both in-memory credentials are empty does this use the stored "loginname" and
		// "loginkey" from the "data" preferences.
		if (Const.loginName.equals("") && Const.loginKey.equals("")) {
			url = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?" + PhoneUtil.getDeviceInfo(this.getApplication()) + "&ln=" + StringUtil.encode(sp.getString("loginname", "")) + "&k=" + StringUtil.encode(sp.getString("loginkey", ""));
		} else {
			url = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?" + PhoneUtil.getDeviceInfo(this.getApplication()) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
		}
		sendRequest(url, 7);
		// The dialog is shown right after the request is queued. The code-7 path or the failure
		// path dismisses it.
		loadingDialog.show();
	}

	/**
	 * On success the flow moves straight to serial entry. A parse failure is only logged.
	 */
	final void handleApplyResponse(String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.getBoolean("success")) {
				DialogUtil.dismiss();
				showSerialDialog();
			} else {
				DialogUtil.dismiss();
				Toast.makeText(InvestInfoActivity.this, "申请失败:" + object.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void showSerialDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_add_serial, null);
		builder.setView(dialogLayout);
		// serialInput is a field, so the positive button reads the view from this dialog. It is
		// replaced each time the dialog is built.
		serialInput = (EditText) dialogLayout.findViewById(R.id.serial_input);
		builder.setIcon(R.drawable.qd_toast_icon);
		builder.setPositiveButton("申请", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Input is trimmed first. For example, " 12345 " becomes 5 characters and is
				// rejected.
				if (serialInput.getText().toString().trim().length() < 6) {
					Toast.makeText(InvestInfoActivity.this, "请输入规范的序列号", Toast.LENGTH_SHORT).show();
				} else {
					String exchangeUrl = "http://203.0.113.10:6636/sr/USER/ACCOUNT/sexchange.ashx?" + PhoneUtil.getDeviceInfo(InvestInfoActivity.this) + "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey) + "&id=" + Uri.encode(serialInput.getText().toString().trim());
					DialogUtil.show(InvestInfoActivity.this);
					sendRequest(exchangeUrl, 8);
				}

			}
		});
		builder.create().show();
	}

	final void handleExchangeResponse(String result) {
		try {
			if(result.length() >= 8) {
				JSONObject object = new JSONObject(result);
				if (object.getBoolean("success")) {
					DialogUtil.dismiss();//关闭dialog
					showToast("申请成功");
					// After a successful exchange the info is reloaded to refresh the figures and
					// the button label. A caller that passed "idea" = "apply for investing" gets
					// result 255, and the screen closes.
					loadUserInfo();
					if ("apply for investing".equals(getIntent().getStringExtra("idea"))) {
						setResult(255);
						finish();
					}
				} else {
					DialogUtil.dismiss();//关闭dialog
					showToast("" + object.getString("msg"));
				}
			}
		} catch (JSONException e) {
			DialogUtil.dismiss();//关闭dialog
			e.printStackTrace();
		}
	}

	private void initViews() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("正在加载用户信息...");
		// Cancelable lets the user close the loading dialog without waiting for the response.
		loadingDialog.setCancelable(true);
		applyButton = (Button) findViewById(R.id.id_game_apply);
		pointsView = (TextView) findViewById(R.id.id_user_points);
		gameView = (TextView) findViewById(R.id.id_user_game);
		gameFullView = (TextView) findViewById(R.id.id_user_game_full);
		nicknameView = (TextView) findViewById(R.id.id_user_nickname);
		gameYieldsView = (TextView) findViewById(R.id.id_user_game_yields);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the DialogUtil.show calls made for apply and exchange requests.
		DialogUtil.dismiss();
		super.onDestroy();
	}
}
