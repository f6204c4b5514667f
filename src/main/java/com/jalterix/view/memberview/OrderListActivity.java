/*
 * Shows the logged-in user's orders in a list and lets them open or delete one. onCreate starts an
 * order query under a loading dialog, and showOrders later stores the list, installs the adapter
 * and only then binds the listeners, so both the tap and long-press handlers read orderList after
 * it is set. A tap opens OrderStatusActivity for that order. A long press offers one delete entry,
 * which calls one of two endpoints on a background thread and, on success, reruns the same query
 * to refresh the list.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.adapter.OrderListAdapter;
import com.jalterix.biz.OrderQueryBiz;
import com.jalterix.entity.Order;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.LogUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements View.OnClickListener{
	ListView listView;
	/**
	 * Set by showOrders and indexed by row position in both the click handler and deleteOrder, so
	 * it must hold the same items, in the same order, as the adapter.
	 */
	List orderList;
	
	/**
	 * Appends device info plus the encoded login key and name to the query URL, and shows the
	 * dialog before the query is run.
	 */
	private void loadOrders() {
		String url = "http://203.0.113.10:6636/sr/USER/ORDER/get.ashx?";
		LogUtil.logInfo("info", "订单列表url="+url);
		url+= PhoneUtil.getDeviceInfo(getApplication()) + "&k="+StringUtil.encode(Const.loginKey) + "&ln=" + StringUtil.encode(Const.loginName);
		OrderQueryBiz biz = new OrderQueryBiz(this);
		DialogUtil.show(this);
		biz.execute(url);
	}

	private void deleteOrder(final MenuItem item) {
		new Thread() {
			public void run() {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				// The adapter's item id for the long-pressed row is cast to int and used as the
				// index into orderList.
				int longClickIndex = (int) listView.getItemIdAtPosition(info.position);

				// orders with an index in [-44, 200] are deleted, the others go to the sorder endpoint
				String deleteOrderUrl = "http://203.0.113.10:6636/sr/USER/ORDER/delete.ashx?";
				String url = "";
				// Example: state 200 or -44 goes to delete, while state 201 or -45 goes to the
				// sorder endpoint; both URLs carry the same login parameters and the order id.
				if (((Order) orderList.get(longClickIndex)).getState() >= -44 && ((Order) orderList.get(longClickIndex)).getState() <= 200) {
					url = deleteOrderUrl + PhoneUtil.getDeviceInfo(OrderListActivity.this) + "&ln="+StringUtil.encode(Const.loginName) + "&k="+StringUtil.encode(Const.loginKey)+"&oid="+((Order) orderList.get(longClickIndex)).getOid();
				}else{
					url = "http://203.0.113.10:6636/sr/USER/ORDER/sorder.ashx?" + PhoneUtil.getDeviceInfo(OrderListActivity.this) + "&ln="+StringUtil.encode(Const.loginName) + "&k="+StringUtil.encode(Const.loginKey)+"&oid="+((Order) orderList.get(longClickIndex)).getOid();
				}
				try {
					// Blocking network call, which is why this whole method runs on a new thread;
					// a failure here, or a reply that is not JSON or has no success key, lands in
					// the outer catch.
					String json =(String) HttpUtil.fetchUrl(1,url,null);
					final JSONObject jsonObject  = new JSONObject(json);
					Log.i("info", "deleteOrder:" + json);
					if (jsonObject.getBoolean("success")) {
						// Toasts and the reload must run on the UI thread; the reload builds the
						// same URL as loadOrders and shows the dialog again.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(OrderListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								String url = "http://203.0.113.10:6636/sr/USER/ORDER/get.ashx?";
								url+=PhoneUtil.getDeviceInfo(getApplication())+"&k=" + StringUtil.encode(Const.loginKey)+"&ln=" + StringUtil.encode(Const.loginName);
								OrderQueryBiz biz = new OrderQueryBiz(OrderListActivity.this);

								DialogUtil.show(OrderListActivity.this);
								biz.execute(url);
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									// Shows the server's msg field; if the reply has no msg, the
									// JSONException is only printed and no toast appears.
									Toast.makeText(OrderListActivity.this, ""+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					// Any exception from the request or parsing ends in this generic error toast.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(OrderListActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
		CloseActivityUtil.activityList.add(this);
		
		listView = (ListView) findViewById(R.id.av_orderlistview);
		
		loadOrders();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderListActivity.this,OrderStatusActivity.class);
				// Passes the data extra on only when this activity received one;
				// OrderStatusActivity reads it as the cart when settling.
				if (getIntent().getSerializableExtra("data") != null) {
					intent.putExtra("data", getIntent().getSerializableExtra("data"));
				}
				intent.putExtra("orderId", ((Order) orderList.get(position)).getOid());
				startActivity(intent);
			}
		});

		// Long presses now build their menu through onCreateContextMenu.
		registerForContextMenu(listView);
	}

	public void showOrders(List listData) {
		this.orderList = listData;
		// The dialog is dismissed before the adapter is built, so it closes even if that step
		// throws; in that case no listeners are bound.
		DialogUtil.dismiss();
		try {
			OrderListAdapter adapter = new OrderListAdapter(listData,OrderListActivity.this,listView);
			listView.setAdapter(adapter);

			// Runs on every load, including reloads after a delete; the new item click listener
			// replaces the previous one.
			bindListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.af_bt_backbutton:
			onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 1 is the value onContextItemSelected matches to start a delete.
		menu.add(0, 1, 101, "删除订单");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1:
				deleteOrder(item);
				break;
		}
		return super.onContextItemSelected(item);
	}

}
