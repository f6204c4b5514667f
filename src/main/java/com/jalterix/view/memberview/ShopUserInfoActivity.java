/*
 * Shows the logged-in user's nickname, phone and account balances. onCreate shows the progress
 * dialog and starts a thread that fetches the info with the login name and key from Const, then
 * posts the raw text to handler. The handler dismisses the dialog and parses the JSON on the main
 * thread. It then fills the three text views or, when success is false, marks the user as logged
 * out and shows the server's msg.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONObject;

/**
 * @描述：当前登录用户的资料(昵称、手机号、账户余额)
 */
public class ShopUserInfoActivity extends Activity {

	private TextView nicknameView;
	private TextView telView;
	private TextView balanceView;
	Handler handler;

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DialogUtil.dismiss();
				try {
					// An empty string from a failed fetch makes this throw, which leads to the
					// network toast below.
					JSONObject json = new JSONObject((String) msg.obj);
					if (json.getBoolean("success")) {
						JSONObject data = json.getJSONObject("data");
						JSONObject account = data.getJSONObject("account");
						nicknameView.setText("昵称: " + data.optString("nickname"));
						// Falls back to the phone saved at sign-in when the response has no tel.
						telView.setText("手机号: " + data.optString("tel", Const.tel));
						// Each balance defaults to empty text when missing, but data and account
						// themselves are required and throw if absent.
						balanceView.setText("积分: " + account.optString("points")
								+ "\n代金券: " + account.optString("voucher")
								+ "\n游戏币: " + account.optString("game")
								+ "\n现金: " + account.optString("money")
								+ "\n优惠券: " + account.optString("coupon"));
					} else {
						// Only the flag is cleared here; Const.loginName and loginKey keep their
						// values.
						Const.isLogin = false;
						Toast.makeText(ShopUserInfoActivity.this, json.optString("msg", "获取用户信息失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ShopUserInfoActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	private void loadUserInfo() {
		DialogUtil.show(this);
		new Thread() {
			public void run() {
				String url = "http://203.0.113.10:6636/sr/USER/INFO/get.ashx?"
						+ PhoneUtil.getDeviceInfo(ShopUserInfoActivity.this)
						+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
				String result = (String) HttpUtil.fetchUrl(1, url, null);
				handler.obtainMessage(1, result).sendToTarget();
			};
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_user_info);
		CloseActivityUtil.activityList.add(this);
		initHandler();
		nicknameView = (TextView) findViewById(R.id.user_info_nickname);
		telView = (TextView) findViewById(R.id.user_info_tel);
		balanceView = (TextView) findViewById(R.id.user_info_balance);
		findViewById(R.id.user_info_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Loaded once per creation, not on every resume.
		loadUserInfo();
	}
}
