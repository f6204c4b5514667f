/*
 * Lets the user review goods, choose a delivery address and submit either a cart order or a single
 * direct-buy order, with GlobalVar.isCartOrder choosing the mode in initData and again at submit
 * time. The chosen address comes back through onActivityResult and is required before onClick will
 * submit. Each network submission runs on the executor, and its result is passed back to the UI
 * thread with runOnUiThread. A cart order opens the order status screen; a direct order shows a
 * detail dialog that leads to payment, or to feedback when nothing is left to pay.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.R;
import com.jalterix.activity.FeedbackActivity;
import com.jalterix.adapter.NormalOrderAdapter;
import com.jalterix.adapter.ShopOrderAdapter;
import com.jalterix.entity.AddressInfo;
import com.jalterix.entity.Order;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.Const;
import com.jalterix.util.DialogUtil;
import com.jalterix.util.GlobalVar;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.MailUtil;
import com.jalterix.util.ToastUtil;
import com.jalterix.view.memberview.AddressMenuActivity;
import com.jalterix.view.memberview.OrderStatusActivity;
import com.jalterix.view.memberview.PersonAddress;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

// 下单功能
public class OrderActivity extends Activity implements View.OnClickListener {
	/**
	 * cartMap is used in cart mode and orderMap in direct-buy mode; both are read by integer keys
	 * from 0 to size minus 1.
	 */
	HashMap cartMap, orderMap;
	private TextView nameView, phoneView, addressView;
	private RelativeLayout emptyAddressLayout, addressLayout;
	private int quantity;
	private TextView totalView;
	private ListView goodsList;
	/**
	 * In cart mode this is the sum of price times count; in direct-buy mode it holds only the unit
	 * price of entry 0, and the shown total multiplies it by quantity.
	 */
	double totalPrice;
	private ExecutorService executor;
	/**
	 * Stays null until an address is returned by PersonAddress, and a null value blocks submission
	 * in onClick.
	 */
	private AddressInfo address;

	private void initViews() {
		totalView = (TextView) findViewById(R.id.orderTotalPrice);
		nameView = (TextView) findViewById(R.id.personName);
		phoneView = (TextView) findViewById(R.id.personTel);
		addressView = (TextView) findViewById(R.id.personAddress);
		goodsList = (ListView) findViewById(R.id.orderList);
		addressLayout = (RelativeLayout) findViewById(R.id.addressContent);
		emptyAddressLayout = (RelativeLayout) findViewById(R.id.addressTitleLayout);
	}

	/**
	 * Passes the order id and the cart map on, then clears both flags before finishing, so a later
	 * OrderActivity starts in direct-buy mode.
	 */
	private void openOrderStatus(int id) {
		Intent intent = new Intent(this, OrderStatusActivity.class);
		intent.putExtra("orderId", id);
		intent.putExtra("data", cartMap);
		startActivity(intent);
		GlobalVar.isCartOrder = false;
		GlobalVar.flagB = false;
		finish();
	}

	private void submitCart(final AddressInfo address) {
		DialogUtil.show(this);
		executor.execute(new Runnable() {
			public void run() {
				try {
					String response = HttpUtil.submitCartOrder(address, cartMap);
					Log.i("cart", response + "");
					JSONObject json = new JSONObject(response);
					// The "order" object is read before success is checked, so a response without
					// it throws and ends in the catch branch below.
					final JSONObject orderJson = json.getJSONObject("order");
					// Only a true success navigates; other responses do nothing more here.
					if (json.getBoolean("success") == true) {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									DialogUtil.dismiss();
									openOrderStatus(orderJson
											.getInt("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(OrderActivity.this, "订单处理异常",
									Toast.LENGTH_SHORT).show();
							DialogUtil.dismiss();
							GlobalVar.isCartOrder = false;
						}
					});
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * The mail goes out before the response is parsed, and flagB is cleared whether or not parsing
	 * succeeds.
	 */
	final void handleOrderResponse(String orderinfo, final String responseJson) {
		MailUtil.sendToRecipients(orderinfo + "\n收件人信息:" + AddressMenuActivity.receiverInfo, "下单了");
		try {
			JSONObject root = new JSONObject(responseJson);
			JSONObject data = root.getJSONObject("data");
			JSONObject order = data.getJSONObject("order");
			showOrderDetail(order);
		} catch (JSONException e) {
			ToastUtil.showToast(this, "数据解析异常");
			e.printStackTrace();
		}
		GlobalVar.flagB = false;
	}

	private void showOrderDetail(JSONObject order) throws JSONException {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("订单明细");
		View contentView = View.inflate(this, R.layout.ordercontent, null);
		TextView numberView = (TextView) contentView
				.findViewById(R.id.oder_number_view);
		TextView quantityView = (TextView) contentView
				.findViewById(R.id.oder_quantity_view);
		TextView amountView = (TextView) contentView
				.findViewById(R.id.oder_total_view);
		TextView couponView = (TextView) contentView
				.findViewById(R.id.oder_coupon_view);
		TextView voucherView = (TextView) contentView
				.findViewById(R.id.oder_evoucher_view);
		TextView payingView = (TextView) contentView
				.findViewById(R.id.oder_paying_view);

		final String orderNo = order.getString("ordernum");
		int count = order.getInt("count");
		Double amount = order.getDouble("price");
		Double coupon = order.getDouble("deductioncoupon");
		Double voucher = order.getDouble("voucher");
		final double price = order.getDouble("cash");
		numberView.setText(orderNo + "");
		quantityView.setText(count + "");
		amountView.setText(amount + "");
		couponView.setText(coupon + "");
		voucherView.setText(voucher + "");
		payingView.setText(price + "");

		builder.setView(contentView);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A cash value of exactly zero skips payment and opens feedback without
						// finishing this screen; any other value hands the order JSON string to
						// PaymentActivity and closes this one.
						if(price == 0.0) {
							Intent intent = new Intent(OrderActivity.this, FeedbackActivity.class);
							startActivity(intent);
						} else {
							Log.i("data", order.toString()+ "");
							Intent intent = new Intent(OrderActivity.this,
									PaymentActivity.class);
							intent.putExtra("data", order.toString());
							startActivity(intent);
							OrderActivity.this.finish();
						}
					}
				});
		AlertDialog orderDetail = builder.create();
		orderDetail.show();
	}

	/**
	 * 传值
	 */
	private void initData() {
		Intent intent = getIntent();
		// Must run after initViews, because it fills goodsList and totalView.
		if (GlobalVar.isCartOrder == true) {
			cartMap = (HashMap) intent.getExtras().get("data");
			if (cartMap != null) {
				ShopOrderAdapter shopListAdapter = new ShopOrderAdapter(
						cartMap, this, goodsList);
				goodsList.setAdapter(shopListAdapter);
				// Null entries are skipped; for example, items at 10.0 × 2 and 5.0 × 1 add up to
				// 25.0 and display as "￥25.0".
				for (int i = 0; i < cartMap.size(); i++) {
					if (cartMap.get(i) != null) {
						totalPrice += ((ShopCartPro) cartMap.get(i)).getPrice()
								* ((ShopCartPro) cartMap.get(i)).getCount();
					}
				}
				totalView.setText("￥" + totalPrice);
			} else {
				ToastUtil.showToast(this, "购买失败");
			}
		} else {
			orderMap = (HashMap) intent.getExtras().get("order");
			NormalOrderAdapter normalListAdapter = new NormalOrderAdapter(
					orderMap, this, goodsList);
			goodsList.setAdapter(normalListAdapter);
			// Only entry 0 is used for the total; for example, a price of 12.5 with a count of 3
			// displays "￥37.5".
			totalPrice = ((Order) orderMap.get(0)).getPrice();
			quantity = ((Order) orderMap.get(0)).getCount();
			totalView.setText("￥" + totalPrice * quantity);
		}
	}

	private void submitNormalOrder() {
		DialogUtil.show(this);
		executor.execute(new Runnable() {
			public void run() {
				try {
					// Reads the address field, not the copy built in onClick; the zipcode on both
					// comes from the same selected address.
					Order order = (Order) orderMap.get(0);
					order.setAddress(address.getAddress());
					order.setName(address.getName());
					order.setTel(address.getPhone());
					order.setZipcode(address.getZipcode());
					//json格式
					String orderJson = HttpUtil.buyOrder(order);
					Log.i("info", "orderJson=" + orderJson);
					JSONObject json = new JSONObject(orderJson);
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								DialogUtil.dismiss();
								boolean sucess = json.getBoolean("success");
								if (sucess) {
									String info = "用户" + Const.userName + "下单详情:";
									// Builds a text summary of every entry for the notification
									// mail, one block per product.
									for (int i = 0; i < orderMap.size(); i++) {
										info += "\n商品名称:"+ ((Order) orderMap.get(i)).getProductName()
														 + "\n商品规格:"+ ((Order) orderMap.get(i)).getSkuName()
												 		 + "\n数量:"+ ((Order) orderMap.get(i)).getCount()
												 		 + "\n商品单价:"+ ((Order) orderMap.get(i)).getPrice();
									}
									handleOrderResponse(info, orderJson);
								} else {
									Toast.makeText(
											OrderActivity.this,
											json.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							DialogUtil.dismiss();
							Toast.makeText(OrderActivity.this, "订单处理异常",
									Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		// Request code 1 matches the startActivityForResult call in onClick.
		if (requestcode == 1 && resultcode == RESULT_OK) {
			address = (AddressInfo) data.getSerializableExtra("address");
			nameView.setText(address.getName());
			phoneView.setText(address.getPhone());
			addressView.setText(address.getAddress());
			// Hides the empty-address prompt and shows the filled address block, reversing the
			// state set up in onCreate.
			emptyAddressLayout.setVisibility(View.GONE);
			addressLayout.setVisibility(View.VISIBLE);
			Log.i("infoaddress", "address" + address.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.OrderBack:
			onBackPressed();
			GlobalVar.isCartOrder = false;
			GlobalVar.flagB = false;
			break;
		case R.id.addressTitleLayout:
		case R.id.addressContent:
			startActivityForResult(new Intent(this, PersonAddress.class), 1);
			break;
		case R.id.submitOrderButton:
			if(address == null) {
				Toast.makeText(this, "请选择收货地址",Toast.LENGTH_SHORT).show();
				break;
			} 
			// This local copy shadows the field, takes name, phone and address from the displayed
			// text and the zipcode from the selected address, and is used only by submitCart.
			AddressInfo address = new AddressInfo();
			address.setName(nameView.getText().toString());
			address.setPhone(phoneView.getText().toString());
			address.setAddress(addressView.getText().toString());
			address.setZipcode(this.address.getZipcode());
			if (GlobalVar.isCartOrder == true) {
				submitCart(address);
			} else {
				submitNormalOrder();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_order);
		// Registers this screen in the shared list held by CloseActivityUtil.
		CloseActivityUtil.activityList.add(this);
		initViews();
		// Both submit paths run on this pool of five threads.
		executor = Executors.newFixedThreadPool(5);
		emptyAddressLayout.setVisibility(View.VISIBLE);
		addressLayout.setVisibility(View.INVISIBLE);
		initData();
	}

	@Override
	protected void onDestroy() {
		// Only cart mode installs a ShopOrderAdapter, so direct-buy mode skips this step.
		if (goodsList.getAdapter() instanceof ShopOrderAdapter) {
			((ShopOrderAdapter) goodsList.getAdapter()).stop();// 结束图片线程
		}
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle inState) {
		// Only the cart map is kept across recreation, stored under the key "map".
		cartMap = (HashMap) inState.get("map");
		super.onRestoreInstanceState(inState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("map", cartMap);
		super.onSaveInstanceState(outState);
	}
}
