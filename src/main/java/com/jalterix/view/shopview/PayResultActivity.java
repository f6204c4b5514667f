/*
 * Shows the result of a payment by reading the "json" extra, taking the order number, cash amount
 * and valid pay time from data.order, and displaying them. If parsing fails, the stack trace is
 * printed and any fields not yet set keep their layout defaults. Buttons lead to the order list,
 * the contact screen, or feedback; only the feedback path closes this screen.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ContactActivity;
import com.jalterix.activity.FeedbackActivity;
import com.jalterix.view.memberview.OrderListActivity;

import org.json.JSONObject;

// 交易结果界面
public class PayResultActivity extends Activity {
	private TextView orderNumView, payAmountView, payTimeView;

	private void initViews() {
		orderNumView = (TextView) findViewById(R.id.orderNumView);
		payAmountView = (TextView) findViewById(R.id.payAmountView);
		payTimeView = (TextView) findViewById(R.id.payTimeViwe);
	}

	private void openActivity(Class<? extends Activity> activity) {
		Intent intent = new Intent(this, activity);
		startActivity(intent);
	}

	private void showPayInfo() {
		Intent intent = getIntent();
		String json = intent.getStringExtra("json");
		try {
			JSONObject root = new JSONObject(json);
			JSONObject data = root.getJSONObject("data");
			JSONObject order = data.getJSONObject("order");
			String orderNum = order.getString("ordernum");
			orderNumView.setText("订单号:" + orderNum);
			// The amount displayed is the order's cash value, labelled as the amount payable.
			double amount = order.getDouble("cash");
			payAmountView.setText("应付款金额:" + amount);
			String date = order.getString("payvaildtime");
			payTimeView.setText("交易时间:" + date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.viewOrderButton:
			openActivity(OrderListActivity.class);
			break;
		case R.id.backHome:
			openActivity(ContactActivity.class);
			break;
		// Unlike the other two buttons, this one also finishes the result screen after opening
		// feedback.
		case R.id.takeSuggestButton:
			openActivity(FeedbackActivity.class);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		initViews();
		showPayInfo();
	}

}
