/*
 * Seller sign-up form that turns seven text fields into a plain-text message and mails it.
 * onCreate adds the activity to CloseActivityUtil's shared list before initViews looks up the
 * fields. onClick then either goes back or validates, formats and sends the entry and closes the
 * screen.
 */
package com.jalterix.activity;

import com.jalterix.R;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.MailUtil;

public class SellerRegActivity extends Activity {

	private EditText nameEdit, titleEdit, phoneEdit, qqEdit, wechatEdit,
			productEdit, urlEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_regseller);
		CloseActivityUtil.activityList.add(this);
		initViews();
	}

	private void initViews() {
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		titleEdit = (EditText) findViewById(R.id.titleEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		qqEdit = (EditText) findViewById(R.id.qqEdit);
		wechatEdit = (EditText) findViewById(R.id.wechatEdit);
		productEdit = (EditText) findViewById(R.id.productEdit);
		urlEdit = (EditText) findViewById(R.id.urlEdit);
	}

	/**
	 * Dispatches on the clicked view's id; any id other than the back and send buttons does
	 * nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			onBackPressed();
			break;
		case R.id.sendBtn:
			String name = nameEdit.getText().toString().trim();
			String url = urlEdit.getText().toString().trim();

			// Rejects the entry only when both name and URL are empty: a name of "A" with an empty
			// URL still passes.
			if (TextUtils.isEmpty(name) && TextUtils.isEmpty(url)) {
				Toast.makeText(this, "请填写完整信息", Toast.LENGTH_LONG).show();
				break;
			}
			String title = titleEdit.getText().toString().trim();
			String phone = phoneEdit.getText().toString().trim();
			String qq = qqEdit.getText().toString().trim();
			String wechat = wechatEdit.getText().toString().trim();
			String product = productEdit.getText().toString().trim();

			// Each field gets its own labelled line, so an empty field still shows up as a label
			// with nothing after it.
			String body = "商家入驻" + "\n名字:" + name + "\n称谓:" + title + "\n电话:"
					+ phone + "\nQQ:" + qq + "\n微信:" + wechat + "\n所属商品:"
					+ product + "\n网址:" + url;

			MailUtil.sendToRecipients(body, "入驻了");
			finish();
			Toast.makeText(this, "发送成功", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
