/*
 * Shows a form for adding or editing one Express record and sends it to the server. onCreate reads
 * the mode from the intent flags: mode 2 pre-fills the form from the "express" extra, and mode 3
 * starts it empty. On submit, the form is validated and copied into a new Express, which a worker
 * thread sends through HttpUtil. The thread reads the JSON reply's "success" flag and posts a
 * numbered message to the handler, which shows a toast on the main thread. After a successful add,
 * the form is refilled and mode switches to 2, so later submits update that record.
 */
package com.jalterix.view.expressView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.entity.Express;
import com.jalterix.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressInfoActivity extends Activity {
	EditText idEdit;
	EditText contactEdit;
	EditText phoneEdit;
	EditText companyEdit;

	EditText timeEdit;

	private Button submitButton;
	private ImageButton backButton;
	Handler handler;

	/**
	 * The Handler is built without a looper argument, so it runs on the thread that calls
	 * initHandler, which is the main thread via onCreate. Worker threads post codes here instead
	 * of touching views: 1 and 2 mean the add or update succeeded, 3 and 4 mean the server
	 * refused, and 5 means the reply could not be parsed.
	 */
	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(ExpressInfoActivity.this, "添加成功",
							Toast.LENGTH_SHORT).show();
					Bundle bundle = msg.getData();
					Express express = (Express) bundle
							.getSerializable("express");
					fillForm(express);
					// Switching to mode 2 makes the next submit update the record just added,
					// using the id now shown in the form, instead of adding it again.
					mode = 2;
					break;
				case 2:
					Toast.makeText(ExpressInfoActivity.this, "设置成功",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(ExpressInfoActivity.this, "添加失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(ExpressInfoActivity.this, "设置失败",
							Toast.LENGTH_SHORT).show();
					break;

				case 5:
					Toast.makeText(ExpressInfoActivity.this, "未知错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * Only the value 3 submits as an add; every other value, including 2, submits as an update.
	 */
	int mode;

	/**
	 * Must run after bindViews, because fillForm writes into the EditTexts found there.
	 */
	private void handleMode(int mode) {
		if (mode == 2) {

			express = (Express) getIntent().getSerializableExtra("express");
			fillForm(express);

		}
	}

	private Express express;

	/**
	 * The "" + concatenation turns the getters' results, including the numeric id, into text for
	 * each field.
	 */
	private void fillForm(Express express) {
		idEdit.setText("" + express.getExpressId());
		phoneEdit.setText("" + express.getTelephone());
		contactEdit.setText("" + express.getName());
		companyEdit.setText("" + express.getReceiver());
		timeEdit.setText("" + express.getTime());
	}

	private void bindViews() {
		idEdit = (EditText) findViewById(R.id.edit_name);
		companyEdit = (EditText) findViewById(R.id.edit_company);
		timeEdit = (EditText) findViewById(R.id.edit_number);
		contactEdit = (EditText) findViewById(R.id.edit_contact);
		phoneEdit = (EditText) findViewById(R.id.edit_remark);
		submitButton = (Button) findViewById(R.id.submit);
		backButton = (ImageButton) findViewById(R.id.back);
	}

	/**
	 * These hold the trimmed input of the latest submit; the update thread reads idText when it
	 * runs.
	 */
	String idText;
	String companyText;
	String timeText;
	String contactText;
	String phoneText;

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("express", "flags=" + mode);
				idText = idEdit.getText().toString().trim();
				companyText = companyEdit.getText().toString().trim();
				timeText = timeEdit.getText().toString().trim();
				contactText = contactEdit.getText().toString().trim();
				phoneText = phoneEdit.getText().toString().trim();

				// Checks run in order and stop at the first failure, so only one field gets an
				// error and nothing is sent.
				if (TextUtils.isEmpty(contactText)) {
					contactEdit.setError("不能为空");
				} else if (TextUtils.isEmpty(phoneText)) {
					phoneEdit.setError("不能为空");

				} else if (mode != 3 && !idText.matches("\\d{1,9}")) {
					idEdit.setError("请输入数字");
				} else {
					final Express express = new Express();
					// An empty time or receiver is left unset, so the new Express keeps whatever
					// defaults it starts with.
					if (!TextUtils.isEmpty(timeText)) {
						express.setTime(timeText);
					}
					if (!TextUtils.isEmpty(companyText)) {
						express.setReceiver(companyText);

					}
					express.setName("" + contactText);
					express.setTelephone("" + phoneText);
					// mode 3 adds a new express, any other mode updates the shown one
					if (mode == 3) {
						new Thread() {
							public void run() {
								String json = HttpUtil.addExpress(express);
								Log.i("express", "添加返回:" + json);
								try {
									JSONObject jsonObject = new JSONObject(json);
									if (jsonObject.getBoolean("success")) {
										// optInt yields 0 if the reply carries no "id".
										express.setExpressId(jsonObject.optInt("id"));
										Message message = handler
												.obtainMessage(1);
										Bundle bundle = new Bundle();
										bundle.putSerializable("express",
												express);
										message.setData(bundle);
										handler.sendMessage(message);
									} else {
										handler.sendEmptyMessage(3);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(5);

									e.printStackTrace();
								}

							};
						}.start();

					} else {// modify express
						new Thread() {
							public void run() {
								// idText passed the digit check on the click that started this
								// thread.
								express.setExpressId(Integer.valueOf(idText));
								String json = HttpUtil.updateExpress(express);
								Log.i("express", "添加返回:" + json);
								try {
									JSONObject jsonObject = new JSONObject(json);
									if (jsonObject.getBoolean("success")) {
										Message message = handler
												.obtainMessage(2);
										Bundle bundle = new Bundle();
										bundle.putSerializable("express",
												express);
										message.setData(bundle);
										handler.sendMessage(message);
									} else {
										handler.sendEmptyMessage(4);
									}
								} catch (JSONException e) {
									handler.sendEmptyMessage(5);

									e.printStackTrace();
								}
							};
						}.start();

					}
				}

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_express_info);
		// The launching activity chooses the mode through the intent flags value.
		mode = getIntent().getFlags();
		// The handler must exist before any listener can start a worker thread that posts to it.
		initHandler();
		bindViews();
		bindListeners();
		handleMode(mode);
	}
}
