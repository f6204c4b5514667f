/*
 * Screen offering a local account and password check plus QQ login and Qzone sharing through the
 * Tencent SDK. onCreate sets the layout, creates the Tencent instance, looks up the views and then
 * attaches the click listeners, which call back into showResult, login and share. The listeners
 * also read the package-private edit fields and write account and password. initListeners
 * dereferences the buttons and layouts, so it has to run after findViewById assigns them.
 */
package com.jalterix.activity;

import com.jalterix.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QQShareActivity extends Activity {
	private Button loginButton, closeButton;
	private RelativeLayout loginLayout, shareLayout;
	private Tencent tencent;

	/**
	 * Package-private so LoginClickListener can read the inputs and store the trimmed values.
	 */
	EditText accountEdit, passwordEdit;
	String account, password;

	private void initListeners() {
		loginButton.setOnClickListener(new LoginClickListener(this));
		closeButton.setOnClickListener(new CloseClickListener(this));
		loginLayout.setOnClickListener(new LoginLayoutClickListener(this));
		shareLayout.setOnClickListener(new ShareLayoutClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_login);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

		loginButton = (Button) findViewById(R.id.bt1);
		closeButton = (Button) findViewById(R.id.btn_close);
		accountEdit = (EditText) findViewById(R.id.eta_account);
		passwordEdit = (EditText) findViewById(R.id.etb_password);

		loginLayout = (RelativeLayout) findViewById(R.id.share_qq);
		shareLayout = (RelativeLayout) findViewById(R.id.share_ybq);
		initListeners();
	}

	/**
	 * The message becomes the positive button's label, with no dialog body; the null listener
	 * means a click only dismisses the dialog.
	 */
	final void showResult(String s) {
		new AlertDialog.Builder(this).setTitle("登录结果").setPositiveButton(s, null)
				.create().show();
	}

	/**
	 * Needs the Tencent instance created in onCreate; the outcome arrives in LoginUiListener.
	 */
	final void login() {
		LoginUiListener listener = new LoginUiListener(this);
		tencent.login(this, "all", listener);
	}

	final void share() {
		Bundle params = new Bundle();
		ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		imageUrl.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		imageUrl.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		imageUrl.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		imageUrl.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		// Builds the Qzone share request from a type code, title, summary, target page and image
		// list; a plain BaseUiListener reports the outcome.
		params.putInt("req_type", 1);
		params.putString("title", "标题");
		params.putString("summary", "摘要");
		params.putString("targetUrl", "http://www.shop.example");
		params.putStringArrayList("imageUrl", imageUrl);
		tencent.shareToQzone(this, params, new BaseUiListener(this));
	}

}
