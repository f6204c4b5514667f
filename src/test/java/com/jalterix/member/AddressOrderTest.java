/*
 * Robolectric tests of the member's address and order screens, with each test starting from a
 * fresh member made by newMember. Orders are set up through the server API with newOrder instead
 * of the UI, using a local call helper that signs every request. Small helpers read list rows and
 * wait for lists to reach an exact size. The tests cover picking a region and returning the chosen
 * address, and listing, showing, settling and deleting orders. They also cover the offline cache,
 * which keys the order and address parsers accept, and that every refusal or unreachable server
 * ends in a failure toast rather than success.
 */
package com.jalterix.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.AddressInfo;
import com.jalterix.entity.Order;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.memberview.AddressMenuActivity;
import com.jalterix.view.memberview.OrderListActivity;
import com.jalterix.view.memberview.OrderStatusActivity;
import com.jalterix.view.memberview.PersonAddress;
import com.jalterix.view.shopview.PaymentActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Addresses (list, add with the pickers, pick) and orders (list, detail, settle, delete, offline cache). */
public class AddressOrderTest extends MemberTestBase {

	/**
	 * Reads Const.loginName and Const.loginKey at each call, so a test that changes the key
	 * changes every later call. The query is appended after the fixed parameters and must start
	 * with "&".
	 */
	private static JSONObject call(String path, String query) throws Exception {
		return new JSONObject((String) HttpUtil.fetchUrl(1, "http://203.0.113.10:6636/sr/" + path + "?ap=lcbappi&ln="
				+ Const.loginName + "&k=" + Const.loginKey + query, null));
	}

	/** Puts a product (and one of each single-spec product named) into the signed-in member's cart and orders them;
	 *  returns the order number. */
	private static String newOrder(int... more) throws Exception {
		// The first cart line is always product 1002, count 2, with a size spec. Each extra pid
		// adds one unit, and the cart ids are joined by commas. For example, newOrder(1009) orders
		// "id1,id2".
		String cids = "" + call("USER/CART/add.ashx", "&pid=1002&ct=2&skuname=" + StringUtil.encode("[500ml]")).getInt("id");
		for (int pid : more) {
			cids += "," + call("USER/CART/add.ashx", "&pid=" + pid + "&ct=1").getInt("id");
		}
		return call("USER/ORDER/add.ashx", "&cids=" + cids + "&name=" + StringUtil.encode("赵收货") + "&tel=13512345678&address="
				+ StringUtil.encode("长安街8号")).getJSONObject("order").getString("ordernum");
	}

	private static String row(ListView list, int position, int id) {
		// Inflates a fresh row from the adapter instead of reading a laid-out child, so any
		// position can be read whether or not the ListView has drawn it.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static ListView listOf(Activity a, int id, int count) {
		ListView list = (ListView) a.findViewById(id);
		// Waits for an exact count as well as an adapter, so it also serves to wait for a list to
		// shrink, as to zero after a delete.
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/** Picks the first region in the province/city/district pickers, fills the form and adds it. */
	private static void fillAndAdd(AddressMenuActivity form) {
		// Opens the region picker and accepts its first choices. The wait expects province, city
		// and district joined with no separator.
		click(form, R.id.tv_address);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView region = (TextView) form.findViewById(R.id.tv_address);
		waitFor("region", () -> region.getText().toString().equals("北京市北京市东城区"));
		type(form, R.id.et_recevive_name, "赵收货");
		type(form, R.id.et_phone, "13512345678");
		type(form, R.id.et_details, "长安街8号");
		click(form, R.id.add_address);
	}

	@Test
	public void addsAnAddressWithThePickersAndPicksIt() throws Exception {
		newMember("secret1");
		PersonAddress addresses = Robolectric.buildActivity(PersonAddress.class).setup().get();
		// A new member has no addresses, so the list must first load empty.
		listOf(addresses, R.id.address_list, 0);
		click(addresses, R.id.address_add);
		Intent open = waitForStart(addresses, AddressMenuActivity.class);
		AddressMenuActivity form = Robolectric.buildActivity(AddressMenuActivity.class, open).setup().get();
		fillAndAdd(form);
		waitForToast("添加成功");
		waitForStart(form, PersonAddress.class);

		PersonAddress again = Robolectric.buildActivity(PersonAddress.class).setup().get();
		ListView list = listOf(again, R.id.address_list, 1);
		// A row reads name, two spaces, phone, two spaces, then the default mark, which the test
		// expects on the only address.
		assertEquals("赵收货  13512345678  [默认]", row(list, 0, android.R.id.text1));
		assertEquals("北京市北京市东城区 长安街8号", row(list, 0, android.R.id.text2));
		// Choosing a row must finish the list and return the address as a serializable extra. The
		// joined region and detail become its address, and the receiver fields are also set as
		// statics on AddressMenuActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(again.isFinishing());
		AddressInfo picked = (AddressInfo) shadowOf(again).getResultIntent().getSerializableExtra("address");
		assertEquals("100010", picked.getZipcode());
		assertEquals("北京市北京市东城区长安街8号", picked.getAddress());
		assertEquals("赵收货", AddressMenuActivity.receiverName);
		assertEquals("13512345678", AddressMenuActivity.receiverPhone);
		assertEquals("长安街8号", AddressMenuActivity.receiverAddress);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent must carry the action name and the int extra checked below.
		assertEquals("select_address_over", sent.get(sent.size() - 1).getAction());
		assertEquals(7, sent.get(sent.size() - 1).getIntExtra("action", 0));
	}

	@Test
	public void listsOrdersShowsTheDetailSettlesThenDeletes() throws Exception {
		newMember("secret1");
		// The order holds product 1002 twice and product 1009 once. Its two line amounts, 59.8 and
		// 128.0, add up to the 187.8 total shown in the list and detail.
		String number = newOrder(1009);
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView list = listOf(orders, R.id.av_orderlistview, 1);
		assertEquals("订单编号: " + number, row(list, 0, R.id.orderNo));
		assertEquals("￥187.8", row(list, 0, R.id.orderRecAmount));
		assertEquals("待结算", row(list, 0, R.id.orderRecStatus));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = waitForStart(orders, OrderStatusActivity.class);

		OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class, open).setup().get();
		ListView lines = listOf(status, R.id.as_lv_orderlist, 2);
		assertEquals("交易状态:待结算", ((TextView) status.findViewById(R.id.as_tv_orderstate)).getText().toString());
		assertEquals("交易金额:187.8", ((TextView) status.findViewById(R.id.as_tv_orderamount)).getText().toString());
		assertEquals("赵收货", ((TextView) status.findViewById(R.id.as_tv_username)).getText().toString());
		assertEquals("13512345678", ((TextView) status.findViewById(R.id.as_tv_userphone)).getText().toString());
		assertEquals("长安街8号", ((TextView) status.findViewById(R.id.as_tv_useraddress)).getText().toString());
		assertEquals("￥59.8", row(lines, 0, R.id.orderStatusAmount));
		assertEquals("￥128.0", row(lines, 1, R.id.orderStatusAmount));
		click(status, R.id.as_bt_settle);
		// Settling must open payment with the same Order, and the server then reports that order
		// in state 200.
		Order paying = (Order) waitForStart(status, PaymentActivity.class).getSerializableExtra("order");
		assertEquals(number, paying.getOrderNum());
		assertEquals(187.8, paying.getTotalPrice(), 0);
		assertEquals(200, call("USER/ORDER/get.ashx", "&oid=" + paying.getOid()).getJSONObject("data")
				.getJSONObject("order").getInt("state"));

		// A long press opens a context menu as an alert dialog. Its first item deletes the order,
		// after which the list must shrink to zero and the server no longer finds it.
		list.getChildAt(0).performLongClick();
		waitFor("context menu", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitForToast("删除成功");
		listOf(orders, R.id.av_orderlistview, 0);
		assertFalse(call("USER/ORDER/get.ashx", "&oid=" + paying.getOid()).getBoolean("success"));
	}

	@Test
	public void showsTheCachedOrdersWhenOffline() throws Exception {
		newMember("secret1");
		String number = newOrder();
		// This online load comes before going offline, giving the screen a chance to store the
		// order.
		listOf(Robolectric.buildActivity(OrderListActivity.class).setup().get(), R.id.av_orderlistview, 1);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and a key the server does not know, only an earlier stored copy
		// can fill the list with the same order.
		shadowOf(cm).setActiveNetworkInfo(null);
		Const.loginKey = "unknown";
		OrderListActivity offline = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		assertEquals("订单编号: " + number, row(listOf(offline, R.id.av_orderlistview, 1), 0, R.id.orderNo));
	}

	@Test
	public void orderAndAddressListsFollowTheirKeyRules() {
		// The template has two %d slots, for id and order number, so the arguments 1, 1, 2, 2 fill
		// two items, N1 and N2.
		String item = "{\"price\":9.5,\"count\":1,\"address\":\"a\",\"tel\":\"t\",\"name\":\"n\",\"createtime\":\"c\","
				+ "\"statemsg\":\"s\",\"id\":%d,\"state\":100,\"ordernum\":\"N%d\"}";
		String two = String.format("\"0\":" + item + ",\"1\":" + item, 1, 1, 2, 2);
		assertEquals(2, ResponseParserBiz.parseOrderList("{\"success\":true,\"data\":{" + two + ",\"count\":2}}").size());
		// Without a count key the parser yields one order, not two.
		assertEquals(1, ResponseParserBiz.parseOrderList("{\"success\":true,\"data\":{" + two + "}}").size());
		// An unknown key in data makes the whole list null, and so does a failed response.
		assertNull(ResponseParserBiz.parseOrderList("{\"success\":true,\"data\":{" + two + ",\"count\":2,\"x\":1}}"));
		assertNull(ResponseParserBiz.parseOrderList("{\"success\":false,\"msg\":\"请先登录\"}"));
		Order first = (Order) ResponseParserBiz.parseOrderList("{\"success\":true,\"data\":{" + two + ",\"count\":2}}").get(0);
		assertEquals(1, first.getOid());
		assertEquals(100, first.getState());
		assertEquals("N1", first.getOrderNum());
		assertEquals(9.5, first.getTotalPrice(), 0);

		String address = "{\"name\":\"n\",\"id\":%d,\"tel\":\"t\",\"address\":\"a\",\"district\":\"d\",\"idefault\":false,\"zipcode\":\"z\"}";
		String addresses = String.format("{\"success\":true,\"data\":{\"0\":" + address + ",\"1\":" + address + "}}", 1, 2);
		assertEquals(2, ResponseParserBiz.parseAddressList(addresses).size());
		// The address list follows the opposite rule: it parses without a count key, and adding
		// one inserted into data makes the result null.
		assertNull(ResponseParserBiz.parseAddressList(addresses.replace("}}}", "},\"count\":2}}")));
	}

	@Test
	public void refusalsOfTheServerAreNotTakenForSuccess() throws Exception {
		newMember("secret1");
		newOrder();
		String key = Const.loginKey;
		// With an unknown key, the order list must toast the network error and never get an
		// adapter.
		Const.loginKey = "unknown";
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		waitForToast("网络异常");
		assertNull(((ListView) orders.findViewById(R.id.av_orderlistview)).getAdapter());

		AddressMenuActivity form = Robolectric.buildActivity(AddressMenuActivity.class,
				new Intent().putExtra("idea", "add")).setup().get();
		fillAndAdd(form);
		waitForToast("添加失败");
		// The failed add must keep the form open so the user can try again.
		assertFalse(form.isFinishing());
		String host = System.getProperty("server.host");
		// Changing the host is undone in finally so later requests reach the server again.
		System.setProperty("server.host", "127.0.0.2");                  // nothing listens there
		try {
			// The toast count is taken first because the same failure text is already the latest
			// toast. Only a new toast proves this click was answered. The progress dialog must be
			// dismissed as well.
			int toasts = ShadowToast.shownToastCount();
			click(form, R.id.add_address);
			waitFor("failure shown", () -> ShadowToast.shownToastCount() > toasts
					&& "添加失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("server.host", host);
		}

		Const.loginKey = key;
		OrderListActivity mine = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		ListView list = listOf(mine, R.id.av_orderlistview, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderStatusActivity status = Robolectric.buildActivity(OrderStatusActivity.class,
				waitForStart(mine, OrderStatusActivity.class)).setup().get();
		listOf(status, R.id.as_lv_orderlist, 1);
		// The key is broken after the detail has loaded, so only the settle request is refused: a
		// failure toast and no payment screen.
		Const.loginKey = "unknown";
		click(status, R.id.as_bt_settle);
		waitForToast("结算失败");
		assertNull(shadowOf(status).getNextStartedActivity());

		int toasts = ShadowToast.shownToastCount();
		// Reopening with the broken key makes the load itself fail (any new toast). Settle then
		// has no order and must start nothing.
		OrderStatusActivity refused = Robolectric.buildActivity(OrderStatusActivity.class, status.getIntent()).setup().get();
		waitFor("refusal", () -> ShadowToast.shownToastCount() > toasts);
		click(refused, R.id.as_bt_settle);                              // no order loaded: nothing to settle
		assertNull(shadowOf(refused).getNextStartedActivity());
	}
}
