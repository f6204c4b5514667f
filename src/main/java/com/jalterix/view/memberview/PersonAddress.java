/*
 * Lists the user's delivery addresses and returns the tapped one to the caller. On every resume it
 * shows the progress dialog and loads the list on a background thread. The parsed list, or null,
 * comes back to handler, which dismisses the dialog and then either fills a two-line SimpleAdapter
 * or shows a network toast. Selecting an address writes it into AddressMenuActivity's static
 * fields, broadcasts select_address_over, sets the result with the address and finishes.
 */
package com.jalterix.view.memberview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.AddressInfo;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.PhoneUtil;
import com.jalterix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @描述：我的收货地址，选中一个地址返回给调用者(extra "address")
 */
public class PersonAddress extends Activity implements OnClickListener {

	private ListView listView;
	/**
	 * Kept in the same order as the rows, so a tapped position maps straight to its AddressInfo.
	 */
	List addresses;
	Handler handler;

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				DialogUtil.dismiss();
				// A null list is treated as a network failure, and the previous list stays on
				// screen.
				if (msg.obj == null) {
					Toast.makeText(PersonAddress.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					return;
				}
				showAddresses((List) msg.obj);
			}
		};
	}

	private void loadAddresses() {
		DialogUtil.show(this);
		new Thread() {
			public void run() {
				String url = "http://203.0.113.10:6636/sr/USER/ADDRESS/get.ashx?"
						+ PhoneUtil.getDeviceInfo(PersonAddress.this)
						+ "&ln=" + StringUtil.encode(Const.loginName) + "&k=" + StringUtil.encode(Const.loginKey);
				String result = (String) HttpUtil.fetchUrl(1, url, null);
				// Parsing runs on the worker thread, and only the result crosses to the main
				// thread as msg.obj.
				handler.obtainMessage(1, ResponseParserBiz.parseAddressList(result)).sendToTarget();
			};
		}.start();
	}

	final void showAddresses(List list) {
		addresses = list;
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			AddressInfo address = (AddressInfo) list.get(i);
			Map<String, String> row = new HashMap<String, String>();
			// The title is "name  phone", with "  [默认]" added for the default address; info is the
			// city, a space, then the street address.
			row.put("title", address.getName() + "  " + address.getPhone()
					+ (address.isDefault() ? "  [默认]" : ""));
			row.put("info", address.getCity() + " " + address.getAddress());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "info" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	final void selectAddress(AddressInfo address) {
		// 供OrderActivity、GoodsDetailActivity、OrderStatusActivity读取
		AddressMenuActivity.receiverName = address.getName();
		AddressMenuActivity.receiverPhone = address.getPhone();
		AddressMenuActivity.receiverAddress = address.getAddress();
		// Built before the address is changed below, so the city and street are still separate
		// here.
		AddressMenuActivity.receiverInfo = "收货人:" + address.getName() + " 电话:" + address.getPhone()
				+ " 地址:" + address.getCity() + address.getAddress() + " 邮编:" + address.getZipcode();
		Intent broadcast = new Intent("select_address_over");
		broadcast.putExtra("action", 7);
		sendBroadcast(broadcast);
		// The city is merged into the address text before returning, so city "A" and address "B"
		// give "AB". This changes the same object that addresses still holds.
		address.setAddress(address.getCity() + address.getAddress());
		Intent data = new Intent();
		data.putExtra("address", address);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_back:
			onBackPressed();
			break;
		case R.id.address_add:
			Intent intent = new Intent(this, AddressMenuActivity.class);
			intent.putExtra("idea", "add");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_address);
		CloseActivityUtil.activityList.add(this);
		initHandler();
		listView = (ListView) findViewById(R.id.address_list);
		findViewById(R.id.address_back).setOnClickListener(this);
		findViewById(R.id.address_add).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// A tap needs addresses to be set; because the adapter is set together with it, no
				// rows exist to tap before the first load.
				selectAddress((AddressInfo) addresses.get(position));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list after an address is added through
		// AddressMenuActivity.
		loadAddresses();
	}
}
