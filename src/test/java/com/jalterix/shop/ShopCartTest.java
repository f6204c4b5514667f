/*
 * Checks adding to the cart, the cart tab and checkout. The cart is seeded straight through the
 * server, then the screens are driven. call() reaches the server as the current user, so each test
 * makes a user with newUser first. The one exception is the signed-out add, which must send the
 * user to sign in. Results are confirmed by reading the cart and the placed order back from the
 * server.
 */
package com.jalterix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.view.customview.BadgeView;
import com.jalterix.view.memberview.OrderStatusActivity;
import com.jalterix.view.memberview.SignInActivity;
import com.jalterix.view.shopview.GoodsDetailActivity;
import com.jalterix.view.shopview.OrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Add to cart, the cart tab and checking the cart out, against the server replacement. */
public class ShopCartTest extends ShopTestBase {

	/**
	 * The sku name is URL-encoded because it holds brackets and non-ASCII text.
	 */
	static void addToCart(int pid, String sku, int count) throws Exception {
		call("USER/CART/add.ashx", "&pid=" + pid + "&ct=" + count + "&skuname=" + java.net.URLEncoder.encode(sku, "utf-8"));
	}

	/**
	 * Waits until the cart list's adapter reports the expected row count, which shows the server's
	 * answer has been applied.
	 */
	static ListView openCart(ShopActivity shop, int rows) {
		((RadioButton) shop.findViewById(R.id.tabCart)).setChecked(true);
		waitFor("cart rows", () -> shop.findViewById(R.id.cart_list) != null
				&& ((ListView) shop.findViewById(R.id.cart_list)).getAdapter() != null
				&& ((ListView) shop.findViewById(R.id.cart_list)).getAdapter().getCount() == rows);
		return shop.findViewById(R.id.cart_list);
	}

	@Test
	public void addToCartFromTheSpecPopupOrSignInFirst() throws Exception {
		signOut();
		GoodsDetailActivity detail = openProduct(40);                  // 植萃洗发水
		pickSpecs(detail);
		popupView(detail).findViewById(R.id.addToCartButton).performClick();
		nextStarted(detail, SignInActivity.class);

		// The same detail screen is reused once a user exists, so the spec has to be picked again.
		newUser();
		String sku = pickSpecs(detail);
		popupView(detail).findViewById(R.id.addToCartButton).performClick();
		waitFor("added", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject row = call("USER/CART/get.ashx", "").getJSONObject("data").getJSONObject("0");
		assertEquals(1001, row.getInt("productid"));
		assertEquals(sku, row.getString("skuname"));
		assertEquals(1, row.getInt("count"));
	}

	@Test
	public void cartTabSelectsCountsShowsTheBadgeAndDeletes() throws Exception {
		newUser();
		addToCart(1001, "[400ml]", 2);
		addToCart(1010, "[7袋]", 1);
		ShopActivity shop = startShop();
		ListView list = openCart(shop, 2);
		BadgeView badge = field(shop, "badge");
		// The badge counts rows, not items: 2 rows, though 3 items were added.
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		clickItem(list, 0);
		assertEquals("选中1件", text(shop, R.id.SelectedCount));
		// Only the first row is selected: two of product 1001 at ￥39.9 give ￥79.8.
		assertEquals("共:￥79.8", text(shop, R.id.totalPrice));

		// The context menu takes the chosen row from getMenuInfo, so this item points at position
		// 1, the second row.
		RoboMenuItem remove = new RoboMenuItem(1) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 1, 1);
			}
		};
		shop.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, remove);
		waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getCount() == 1);
		JSONObject cart = call("USER/CART/get.ashx", "").getJSONObject("data");
		assertEquals(1, cart.length());
		// Only the second row was deleted, so product 1001's row is left.
		assertEquals("植萃洗发水", cart.getJSONObject("0").getString("productname"));
	}

	@Test
	public void checkoutTheCartWithAPickedAddress() throws Exception {
		newUser();
		addAddress("收货甲");
		addToCart(1002, "[500ml]", 1);
		ShopActivity shop = startShop();
		openCart(shop, 1);
		// Select all, then the checkout button. The order screen is built from the intent the shop
		// started.
		shop.findViewById(R.id.selectAll).performClick();
		shop.findViewById(R.id.btn_0).performClick();
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				nextStarted(shop, OrderActivity.class)).setup().get();
		assertEquals("￥29.9", text(order, R.id.orderTotalPrice));
		pickAddress(order);
		assertEquals("收货甲", text(order, R.id.personName));
		order.findViewById(R.id.submitOrderButton).performClick();

		Intent status = nextStarted(order, OrderStatusActivity.class);
		// The order id is taken from the intent that opens the status screen, and the order is
		// read back from the server.
		JSONObject placed = call("USER/ORDER/get.ashx", "&oid=" + status.getIntExtra("orderId", -1)).getJSONObject("data");
		assertEquals("收货甲", placed.getJSONObject("order").getString("name"));
		assertEquals("region1road1", placed.getJSONObject("order").getString("address"));
		assertEquals("100000", placed.getJSONObject("order").getString("zipcode"));
		assertEquals("清爽沐浴露", placed.getJSONObject("data").getJSONObject("0").getString("name"));
		// Checking out must leave the cart empty on the server.
		assertTrue(call("USER/CART/get.ashx", "").getJSONObject("data").length() == 0);
	}
}
