/*
 * These are the shared steps for the shop tests. They create an account over HTTP, call the
 * server's user API with the signed-in name and key, and drive shop screens in Robolectric by
 * clicking views and catching the intents those clicks queue. nextStarted takes the queued intent,
 * and the test then builds the next activity from it by hand. Many helpers poll with waitFor,
 * because views fill only after their data arrives.
 */
package com.jalterix.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalterix.AppTestBase;
import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.memberview.PersonAddress;
import com.jalterix.view.shopview.CategoryActivity;
import com.jalterix.view.shopview.GoodsDetailActivity;
import com.jalterix.view.shopview.OrderActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/** Shop tests: a fresh user each, and the few steps several jobs share. */
abstract class ShopTestBase extends AppTestBase {
	/**
	 * The API paths are appended to this base.
	 */
	static final String API = "http://203.0.113.10:6636/sr/";
	/**
	 * This counter goes into each new phone number, so two users made in the same millisecond
	 * still differ.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	/** Registers a new phone number on the server and signs in with it. */
	static String newUser() throws Exception {
		// The number is 159, then the clock's last four milliseconds digits, then the counter's
		// last four, each padded to four digits. For example, clock 1234567 and counter 8 give
		// 15945670008.
		String tel = String.format("159%04d%04d", System.currentTimeMillis() % 10000, SEQ.incrementAndGet() % 10000);
		// The account is registered with password 123456 straight on the server, and the response
		// is not read. signIn then signs in with the same pair.
		HttpUtil.fetchUrl(1, API + "OO/ur.ashx?t=" + tel + "&p=123456", null);
		signIn(tel, "123456");
		return tel;
	}

	/** A call of the signed-in user, as the app makes it. */
	static JSONObject call(String path, String query) throws Exception {
		// The query must start with & because it follows ln and k, and its values go in unencoded.
		// The call uses whatever Const.loginKey holds at the time, so a swapped key affects it
		// too.
		return new JSONObject((String) HttpUtil.fetchUrl(1,
				API + path + "?ln=" + Const.loginName + "&k=" + Const.loginKey + query, null));
	}

	static void addAddress(String name) throws Exception {
		// Only the receiver name varies between addresses. The tel, street road1, district region1
		// and zipcode 100000 are fixed, which the order test checks.
		call("USER/ADDRESS/add.ashx", "&name=" + name + "&tel=13611112222&address=road1&district=region1&zipcode=100000");
	}

	static ShopActivity startShop() {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		waitFor("categories", () -> shop.getCategories() != null && shop.findViewById(R.id.first_column) != null);
		return shop;
	}

	/** Picks the first address of the user in PersonAddress, as OrderActivity asks for it. */
	static void pickAddress(OrderActivity order) {
		// Tapping the address title starts PersonAddress for a result. That result is delivered
		// back by hand through receiveResult, using the result intent PersonAddress set once its
		// first row was clicked.
		order.findViewById(R.id.addressTitleLayout).performClick();
		Intent ask = nextStarted(order, PersonAddress.class);
		PersonAddress addresses = Robolectric.buildActivity(PersonAddress.class, ask).setup().get();
		ListView list = addresses.findViewById(R.id.address_list);
		waitFor("addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		clickItem(list, 0);
		shadowOf(order).receiveResult(ask, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// The search walks up from the runtime class, so fields declared in a superclass are
		// found, and the first class declaring the name wins. If no class in the chain has the
		// field, NoSuchFieldException is thrown.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	static Intent nextStarted(Activity a, Class<?> cls) {
		waitFor(cls.getSimpleName(), () -> {
			// peek leaves the intent queued while the wait checks that the next started one is for
			// cls. get then removes it, so each call consumes one intent. An intent for another
			// class at the head of the queue keeps the wait from succeeding.
			Intent i = shadowOf(a).peekNextStartedActivity();
			return i != null && cls.getName().equals(i.getComponent().getClassName());
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks row pos of a list or grid with the row view the adapter makes. */
	static void clickItem(AdapterView<?> list, int pos) {
		// The row view comes from the adapter with no convertView, and the position is passed as
		// both position and id.
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	static String text(Object root, int id) {
		// root may be an Activity or a View. Any other type throws ClassCastException.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((android.widget.TextView) v).getText().toString();
	}

	static int children(Activity a, int... columns) {
		int n = 0;
		for (int id : columns) {
			n += ((ViewGroup) a.findViewById(id)).getChildCount();
		}
		return n;
	}

	/** Opens the category screen of cid and taps its first product tile. */
	static GoodsDetailActivity openProduct(int cid) {
		CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class,
				new Intent().putExtra("cid", cid)).setup().get();
		waitFor("products of " + cid, () -> children(list, R.id.left_column_layout) > 0);
		View tile = ((ViewGroup) list.findViewById(R.id.left_column_layout)).getChildAt(0);
		// Before the tap, the tile has to finish its image, which shows as its loading layout
		// turning invisible.
		waitFor("its image", () -> tile.findViewById(R.id.imageLoadingLayout).getVisibility() == View.INVISIBLE);
		tile.performClick();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				nextStarted(list, GoodsDetailActivity.class)).setup().get();
		// The spec grid lives in the popup, so waiting until it has items makes sure the specs are
		// there for pickSpecs.
		waitFor("specs", () -> gridCount(detail) > 0);
		return detail;
	}

	static int gridCount(GoodsDetailActivity detail) {
		try {
			AdapterView<?> grid = popupView(detail).findViewById(R.id.firstTypeGrid);
			// A null adapter counts as zero so the wait keeps polling. Reflection failures are
			// rethrown unchecked so the method can be used inside a waitFor lambda.
			return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static View popupView(GoodsDetailActivity detail) throws Exception {
		// The popup is read from the detail screen's private popupWindow field.
		return ((PopupWindow) field(detail, "popupWindow")).getContentView();
	}

	/** Opens the spec popup and picks the first value of each spec grid shown; returns the sku key. */
	static String pickSpecs(GoodsDetailActivity detail) throws Exception {
		// The cart button opens the spec popup that both grids live in.
		detail.findViewById(R.id.cartButton).performClick();
		View popup = popupView(detail);
		String first = pick(popup, R.id.firstTypeLayout, R.id.firstTypeGrid);
		String second = pick(popup, R.id.secondTypeLayout, R.id.secondTypeGrid);
		// The second value comes first in the key. First 500ml with no second gives [500ml], and
		// first a with second b gives [b][a].
		return (second == null ? "" : "[" + second + "]") + "[" + first + "]";
	}

	private static String pick(View popup, int layout, int gridId) {
		AdapterView<?> grid = popup.findViewById(gridId);
		// A grid whose layout is hidden, or whose adapter is empty, gives null, so that part is
		// left out of the key.
		if (popup.findViewById(layout).getVisibility() != View.VISIBLE || grid.getAdapter().getCount() == 0) {
			return null;
		}
		View cell = grid.getAdapter().getView(0, null, grid);
		// Clicking the first cell selects that value in the popup.
		grid.performItemClick(cell, 0, 0);
		return ((android.widget.TextView) cell).getText().toString();
	}
}
