/*
 * Signs the user in with phone and password, records the session and moves on to the next screen.
 * signIn checks that both fields are filled, shows the progress dialog and calls the login URL on
 * a background thread. The thread posts code 1 with the login key, name, nickname and tel in a
 * Bundle, code 2 with the server's msg, or code 3 on any exception. On code 1, saveLogin writes
 * the session to the "data" preferences and to Const, starts CheckState, and then chooses the next
 * screen from the "idea" extra before finishing.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.CheckState;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import org.json.JSONObject;

/**
 * @描述：手机号+密码登录
 * extra "idea": "invest_home"(String) 或 997(int); extra "do": "cart"
 */
public class SignInActivity extends Activity implements OnClickListener {

	private EditText phoneInput;
	private EditText passwordInput;
	Handler handler;

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed first for every code, so it closes whatever the reply.
				DialogUtil.dismiss();
				switch (msg.what) {
				case 1:
					saveLogin(msg.getData());
					break;
				case 2:
					Toast.makeText(SignInActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(SignInActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	private void signIn() {
		// Both inputs are trimmed, so input of only spaces counts as empty.
		final String phone = phoneInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogUtil.show(this);
		new Thread() {
			public void run() {
				try {
					// The phone goes as t and the password as p, both URL-encoded; no login key is
					// sent because none exists yet.
					String url = "http://203.0.113.10:6636/sr/OO/ul.ashx?"
							+ PhoneUtil.getDeviceInfo(SignInActivity.this)
							+ "&t=" + StringUtil.encode(phone) + "&p=" + StringUtil.encode(password);
					String result = (String) HttpUtil.fetchUrl(1, url, null);
					// An empty string from a failed fetch throws here and becomes code 3.
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						Bundle data = new Bundle();
						// loginkey and loginname are required, and a missing one throws and ends
						// in code 3; tel falls back to the typed phone.
						data.putString("loginkey", json.getString("loginkey"));
						data.putString("loginname", json.getString("loginname"));
						data.putString("nickname", json.optString("nickname"));
						data.putString("tel", json.optString("tel", phone));
						Message msg = handler.obtainMessage(1);
						msg.setData(data);
						handler.sendMessage(msg);
					} else {
						handler.obtainMessage(2, json.optString("msg", "登录失败")).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			};
		}.start();
	}

	final void saveLogin(Bundle data) {
		// Preferences are committed synchronously before Const is updated, so later HttpUtil.get
		// calls carry the new name and key.
		SharedPreferences.Editor editor = getSharedPreferences("data", MODE_PRIVATE).edit();
		editor.putString("islogin", "yes");
		editor.putString("loginkey", data.getString("loginkey"));
		editor.putString("loginname", data.getString("loginname"));
		editor.putString("tel", data.getString("tel"));
		editor.putString("nickname", data.getString("nickname"));
		editor.commit();
		Const.isLogin = true;
		Const.loginKey = data.getString("loginkey");
		Const.loginName = data.getString("loginname");
		Const.tel = data.getString("tel");
		Const.userName = data.getString("nickname");
		// Runs only after Const holds the new credentials.
		CheckState.start(this);
		Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();

		// idea may be a String or an Integer; calling equals on the literal compares either kind
		// without a cast, and no extras count as null.
		Object idea = getIntent().getExtras() == null ? null : getIntent().getExtras().get("idea");
		// From the invest home, the broadcast makes InvestHomeReceiver reload a second later and
		// no new screen opens. The integer 997 also opens nothing, and any other value, or none,
		// opens ShopActivity.
		if ("invest_home".equals(idea)) {
			sendBroadcast(new Intent("back to invest_home"));
		} else if (!Integer.valueOf(997).equals(idea)) {
			// 默认及"do"=="cart"(已登录时购物车入口也是打开ShopActivity)
			startActivity(new Intent(this, ShopActivity.class));
		}
		// finish runs in every branch, so the sign-in screen is closed after a successful login.
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in_button:
			signIn();
			break;
		case R.id.sign_in_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.sign_in_forget:
			startActivity(new Intent(this, ForgetPasswordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		initHandler();
		phoneInput = (EditText) findViewById(R.id.sign_in_phone);
		passwordInput = (EditText) findViewById(R.id.sign_in_password);
		((Button) findViewById(R.id.sign_in_button)).setOnClickListener(this);
		((Button) findViewById(R.id.sign_in_register)).setOnClickListener(this);
		((Button) findViewById(R.id.sign_in_forget)).setOnClickListener(this);
	}
}
