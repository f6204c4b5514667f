/*
 * Shows one order's header details and product list, and lets the user settle or pay it. onCreate
 * binds the views, then queries the order whose id came in the intent. onOrdersLoaded fills the
 * list adapter, and showOrderDetails fills the header from the first entry and sets order. The
 * action button branches on that order's state: below 200 it settles on a background thread and
 * then opens PaymentActivity, while 200 and above opens payment directly.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.adapter.OrderStatusAdapter;
import com.jalterix.biz.OrderStatusBiz;
import com.jalterix.entity.Order;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.MailUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.util.ToastUtil;
import com.jalterix.view.shopview.PaymentActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class OrderStatusActivity extends Activity implements
		View.OnClickListener {
	
	private TextView statusText, phoneText,
			 receiverText, amountText,addressText;
	private ListView listView;
	private Button actionButton;

	List orderList;
	private void bindViews(){
		statusText = (TextView) findViewById(R.id.as_tv_orderstate);  //交易状态
		amountText = (TextView) findViewById(R.id.as_tv_orderamount); //交易金额
		receiverText = (TextView) findViewById(R.id.as_tv_username); // 收货人
		phoneText = (TextView) findViewById(R.id.as_tv_userphone);
		addressText = (TextView) findViewById(R.id.as_tv_useraddress);
		listView = (ListView) findViewById(R.id.as_lv_orderlist);
		actionButton = (Button) findViewById(R.id.as_bt_settle);
	}
	
	private void loadOrderStatus() {
		// -1 is used when the caller passed no orderId.
		int orderId = getIntent().getIntExtra("orderId", -1);
		String url = "http://203.0.113.10:6636/sr/USER/ORDER/get.ashx?";
		url += PhoneUtil.getDeviceInfo(getApplication()) + "&k=" + StringUtil.encode(Const.loginKey)+"&ln=" + StringUtil.encode(Const.loginName)+"&oid="+orderId;

		OrderStatusBiz biz = new OrderStatusBiz(this);

		DialogUtil.show(this);
		biz.execute(url);
	}
	
	Order order;
	/**
	 * Takes a list of Order items; only its first element drives the header and the action button.
	 */
	public void onOrdersLoaded(List listData) {
		this.orderList = listData;
		DialogUtil.dismiss();
		try {
			OrderStatusAdapter adapter = new OrderStatusAdapter(listData,OrderStatusActivity.this,listView);
			listView.setAdapter(adapter);

			showOrderDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	private void showOrderDetails() {
		// Needs a non-empty list; an empty one throws here, the catch in onOrdersLoaded swallows
		// it, order stays null and the button does nothing.
		order = (Order) orderList.get(0);
		statusText.setText("交易状态:"+order.getStatus());
		phoneText.setText(""+order.getTel());
		receiverText.setText(""+order.getName());
		addressText.setText(""+order.getAddress());
		amountText.setText("交易金额:"+order.getTotalPrice());
		
		// Example: state 250 shows the details label and state 200 the pay label; below 200 the
		// button keeps its layout text.
		if (order.getState()>200) {
			actionButton.setText("查看订单详情");
		}else if (order.getState()==200) {
			actionButton.setText("去付款");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_orderstatus);
		
		bindViews();
		loadOrderStatus();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter exists only after the order loads, so a screen closed earlier skips stop().
		if (listView.getAdapter() != null) {
			((OrderStatusAdapter) listView.getAdapter()).stop();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_bt_backbutton:
			finish();
			break;
		case R.id.as_bt_settle:
			if (order == null) {
				break; // 订单未加载
			}
			// Example: state 150 settles first, while 200 or 250 goes straight to payment.
			if (order.getState()<200) {
				settleOrder();
			}else if (order.getState()>=200) {
				goToPayment();
			}
			break;
		default:
			break;
		}
	}

	private void goToPayment() {
		Intent intent = new Intent(OrderStatusActivity.this,PaymentActivity.class);
		intent.putExtra("order", order);
		startActivity(intent);
	}

	private void settleOrder() {
		new Thread(){
			public void run() {
				// Blocking settle request for the loaded order, run off the UI thread.
				String json = HttpUtil.settleOrder((Order)orderList.get(0));
				Log.i("settle", "json="+json);
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.getBoolean("success")) {
						// A mail is sent only when a cart was forwarded through the data extra; it
						// lists the user, the receiver info and each cart item.
						if (getIntent().getSerializableExtra("data") != null) {
							HashMap<Integer, ShopCartPro> cart = (HashMap<Integer, ShopCartPro>) getIntent().getSerializableExtra("data");
							String text = "用户"+ Const.userName+"下单详情:";
							text+="\n收件人信息:"+ AddressMenuActivity.receiverInfo;
							// Looks up keys 0 through size-1; if a key in that range is missing,
							// the null lookup throws into the catch below, and payment is never
							// opened.
							for (int i = 0; i < cart.size(); i++) {
								text+="\n商品名称:"+cart.get(i).getProductName()+"\n商品规格:"+cart.get(i).getSpec()+"\n数量:"+cart.get(i).getCount()+"\n商品单价:"+cart.get(i).getPrice();
							}
							MailUtil.sendToRecipients(text,"下单了");
						}
						Intent intent = new Intent(OrderStatusActivity.this,PaymentActivity.class);
						intent.putExtra("order", order);
						startActivity(intent);
					}else{
						// Only a reply with success false shows this toast; exceptions are just
						// printed.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(OrderStatusActivity.this, "结算失败");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}

}
