/*
 * These tests walk the buy-now path from a product detail through the order screen, the address
 * picker and the payment screen, then check what the server stored for the order. They also open
 * the payment, pay-result, product-web and purchase screens directly from hand-built intents. Each
 * test signs up a fresh user with newUser, so every test works on its own account. The buy helper
 * places an order over HttpUtil without any screen and hands back the order head (id, ordernum,
 * cash) that the later tests put into their intents.
 */
package com.jalterix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.jalterix.R;
import com.jalterix.activity.FeedbackActivity;
import com.jalterix.entity.Order;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.memberview.OrderListActivity;
import com.jalterix.view.shopview.GoodsDetailActivity;
import com.jalterix.view.shopview.OrderActivity;
import com.jalterix.view.shopview.PayResultActivity;
import com.jalterix.view.shopview.PaymentActivity;
import com.jalterix.view.shopview.ProductWebActivity;
import com.jalterix.view.shopview.PurchaseActivity;
import com.jalterix.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Buy now, the payment screen and the three screens started with their extras. */
public class ShopOrderTest extends ShopTestBase {

	/** Places a buy-now order of one 清爽沐浴露 the way OrderActivity does; returns data.order. */
	static JSONObject buy() throws Exception {
		// No oid is set here. The tests read the server's id back from the returned head and use
		// it as the oid in later calls.
		Order o = new Order();
		o.setPid(1002);
		o.setCount(1);
		o.setSkuName("[500ml]");
		o.setName("收货丙");
		o.setTel("13611112222");
		o.setAddress("road2");
		return new JSONObject(HttpUtil.buyOrder(o)).getJSONObject("data").getJSONObject("order");
	}

	@Test
	public void buyNowOrdersTheProductWithThePickedAddressThenOpensPayment() throws Exception {
		newUser();
		addAddress("收货乙");
		// Category 128 picks the product list, and openProduct taps its first tile.
		GoodsDetailActivity detail = openProduct(128);                 // 乳清蛋白粉
		// The returned sku key, shaped like [second][first], is checked below against the order
		// mail and the stored skuname.
		String sku = pickSpecs(detail);
		detail.findViewById(R.id.buyNowButton).performClick();
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				nextStarted(detail, OrderActivity.class)).setup().get();
		pickAddress(order);
		// The mail server must be running before submit, because submitting sends two mails. The
		// finally block stops it even when a wait or assertion fails.
		GreenMail mail = startMail();
		try {
			order.findViewById(R.id.submitOrderButton).performClick();
			// Two mails are expected. Only the first one is checked, for the 下单了 subject and for
			// the spec line with the picked sku key.
			waitFor("order mails", () -> mail.getReceivedMessages().length == 2);
			assertEquals("下单了", mail.getReceivedMessages()[0].getSubject());
			assertTrue(((String) mail.getReceivedMessages()[0].getContent()).contains("商品规格:" + sku));
		} finally {
			stopMail(mail);
		}
		// The wait checks both that a dialog exists and that it has the order number view, because
		// an earlier dialog could still be the latest one.
		waitFor("order detail", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.oder_number_view) != null);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		String number = ((TextView) shown.findViewById(R.id.oder_number_view)).getText().toString();
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// PaymentActivity gets the order head as a JSON string in the data extra. Its ordernum
		// must equal the number the dialog showed.
		JSONObject head = new JSONObject(nextStarted(order, PaymentActivity.class).getStringExtra("data"));
		assertEquals(number, head.getString("ordernum"));
		// The order is read back by its id. The order part holds the receiver fields copied from
		// the address added as 收货乙, with district and street joined as region1road1. Under data,
		// key 0 holds the first line, with the product of the tapped tile and the picked sku key.
		JSONObject placed = call("USER/ORDER/get.ashx", "&oid=" + head.getInt("id")).getJSONObject("data");
		assertEquals("收货乙", placed.getJSONObject("order").getString("name"));
		assertEquals("region1road1", placed.getJSONObject("order").getString("address"));
		assertEquals("100000", placed.getJSONObject("order").getString("zipcode"));
		assertEquals(1018, placed.getJSONObject("data").getJSONObject("0").getInt("productid"));
		assertEquals(sku, placed.getJSONObject("data").getJSONObject("0").getString("skuname"));
	}

	@Test
	public void paymentShowsTheMessagesPaysThroughTheStandInAndTakesAMessage() throws Exception {
		newUser();
		JSONObject head = buy();
		Order order = new Order();
		order.setOid(head.getInt("id"));
		// The message is added over HTTP before the screen opens, so the payment screen must load
		// messages that already exist, not only ones typed into it.
		HttpUtil.addOrderMessage(order, "请尽快发货", 3);
		PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
				new Intent().putExtra("data", head.toString())).setup().get();
		TextView messages = pay.findViewById(R.id.activity_payment_result_tv);
		waitFor("messages", () -> messages.getText().toString().contains("请尽快发货"));
		assertEquals(head.getString("ordernum"), text(pay, R.id.activity_payment_ordernum_tv));

		// button1 starts WXPayEntryActivity with a charge extra that carries the order number.
		pay.findViewById(R.id.button1).performClick();
		Intent billing = nextStarted(pay, WXPayEntryActivity.class);
		assertTrue(billing.getStringExtra(WXPayEntryActivity.EXTRA_CHARGE).contains(head.getString("ordernum")));
		WXPayEntryActivity standIn = Robolectric.buildActivity(WXPayEntryActivity.class, billing).setup().get();
		// The result the pay screen set is fed back into PaymentActivity as onActivityResult would
		// receive it. With that result the payment screen toasts fail and starts FeedbackActivity.
		shadowOf(pay).receiveResult(billing, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
		assertEquals("fail", ShadowToast.getTextOfLatestToast());
		nextStarted(pay, FeedbackActivity.class);
		shadowOf(pay).receiveResult(billing, Activity.RESULT_CANCELED, null);   // backed out of the pay screen
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.activity_payment_enter_leavewords_et)).setText("开发票");
		// Sending appends the typed message to the list. The server then counts two messages for
		// the order: the one added before the screen opened and this one.
		pay.findViewById(R.id.activity_payment_leavewords_btn).performClick();
		waitFor("message sent", () -> messages.getText().toString().contains("开发票"));
		assertEquals(2, call("MESSAGE/USER/ORDER/get.ashx", "&oid=" + head.getInt("id"))
				.getJSONObject("data").getInt("count"));
	}

	@Test
	public void payResultProductWebAndPurchaseWorkWithTheirExtras() throws Exception {
		newUser();
		JSONObject head = buy();
		// PayResultActivity reads a json extra shaped like the buyOrder response, so the head is
		// wrapped back into data.order.
		String json = new JSONObject().put("data", new JSONObject().put("order", head)).toString();
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class,
				new Intent().putExtra("json", json)).setup().get();
		assertEquals("订单号:" + head.getString("ordernum"), text(result, R.id.orderNumView));
		// The amount shown is 29.9 for the single unit buy() orders. The purchase dialog below
		// checks the same figure, which there comes from the head's cash.
		assertEquals("应付款金额:29.9", text(result, R.id.payAmountView));
		result.findViewById(R.id.viewOrderButton).performClick();
		nextStarted(result, OrderListActivity.class);

		String url = "http://example.com/product/1002";
		ProductWebActivity web = Robolectric.buildActivity(ProductWebActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// The home button finishes the web screen instead of starting another one.
		web.findViewById(R.id.home_btn).performClick();
		assertTrue(web.isFinishing());

		Order order = new Order();
		order.setName("清爽沐浴露");
		order.setOrderNum(head.getString("ordernum"));
		order.setTotalPrice(head.getDouble("cash"));
		// PurchaseActivity takes the Order object itself as an extra, so Order has to be
		// Serializable or Parcelable for putExtra to accept it.
		PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class,
				new Intent().putExtra("order", order)).setup().get();
		assertEquals("清爽沐浴露", text(purchase, R.id.product_name));
		assertEquals(head.getString("ordernum"), text(purchase, R.id.order_num));
		purchase.findViewById(R.id.confirm_btn).performClick();
		// Confirming shows an alert whose message includes the total price set from cash.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("29.9"));
	}
}
