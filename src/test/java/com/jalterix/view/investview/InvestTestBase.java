package com.jalterix.view.investview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalterix.AppTestBase;
import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.ShopServer;

/** Members, server calls and the invest tab, as the invest tests use them. */
abstract class InvestTestBase extends AppTestBase {

	static final String SR = "http://203.0.113.10:6636/sr/";
	/** Seeded member with 50 of balance, the qualification, and one record in each state. */
	static final String SMALL = "13500000000";
	/**
	 * Keeps numbers apart when several members are made in the same millisecond.
	 */
	private static int serial;

	/** A call of the signed-in member (ln, k added). */
	static JSONObject call(String path) throws Exception {
		// Needs a prior signIn, since it uses the current Const.loginName and Const.loginKey. It
		// joins with & when the path already has a query.
		return new JSONObject((String) HttpUtil.fetchUrl(1, SR + path + (path.contains("?") ? "&" : "?")
				+ "ln=" + Const.loginName + "&k=" + Const.loginKey, null));
	}

	/** Registers and signs in a new member; rich: applies and exchanges the SMS code (1000 balance, qualified). */
	static String newMember(boolean rich) throws Exception {
		// With a millisecond clock of 1000 and serial 3, the number is 100003, giving
		// "13700100003". The result always has 11 digits.
		String tel = "137" + String.format("%08d", (System.currentTimeMillis() * 100 + serial++) % 100000000L);
		// Registers with the password that signIn uses next.
		HttpUtil.fetchUrl(1, SR + "OO/ur.ashx?ap=lcbappi&t=" + tel + "&p=123456", null);
		signIn(tel, "123456");
		if (rich) {
			// The apply call comes first; then the SMS code the stub server holds for tel is
			// exchanged.
			call("USER/GAME/apply.ashx");
			call("USER/ACCOUNT/sexchange.ashx?id=" + ShopServer.lastSmsCode(tel));
		}
		return tel;
	}

	/** Signs in and keeps it in the "data" preferences as SignInActivity does. */
	static void signInKept(String tel) throws Exception {
		signIn(tel, "123456");
		// commit writes synchronously, so the app sees the values at once.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("islogin", "yes").putString("loginkey", Const.loginKey)
				.putString("loginname", Const.loginName).putString("tel", tel).commit();
	}

	static int balance() throws Exception {
		// The balance is the account's "game" value.
		return call("USER/INFO/get.ashx").getJSONObject("data").getJSONObject("account").getInt("game");
	}

	/** Game ids of the member's records. */
	static List<Integer> recordGames() throws Exception {
		JSONObject data = call("USER/GAME/get.ashx").getJSONObject("data");
		List<Integer> ids = new ArrayList<Integer>();
		// Items sit under the keys "0" to count - 1.
		for (int i = 0; i < data.getInt("count"); i++) {
			ids.add(data.getJSONObject("" + i).getInt("gameid"));
		}
		return ids;
	}

	/** Starts the shop and waits for its tabs. */
	static ShopActivity startShop(ActivityController<ShopActivity> shop) {
		ShopActivity a = shop.setup().get();
		// Waits until the shop has added its fragments.
		waitFor("tabs", () -> !a.getFragmentManager().getFragments().isEmpty());
		return a;
	}

	/** Starts the shop and switches to its invest tab; waits for the grid. */
	static InvestHomeFragment openInvestTab(ActivityController<ShopActivity> shop) {
		ShopActivity a = startShop(shop);
		((RadioButton) a.findViewById(R.id.tabInvest)).setChecked(true);
		// A one-element array, because the lambda cannot assign a local variable.
		InvestHomeFragment[] f = new InvestHomeFragment[1];
		waitFor("invest grid", () -> {
			for (Fragment x : a.getFragmentManager().getFragments()) {
				if (x instanceof InvestHomeFragment) {
					f[0] = (InvestHomeFragment) x;
				}
			}
			// A non-empty grid means the first page has been shown.
			return f[0] != null && items(f[0]).size() > 0;
		});
		return f[0];
	}

	/** The grid's items in list order (laid out over three columns). */
	static List<View> items(InvestHomeFragment f) {
		List<View> l = new ArrayList<View>();
		View root = f.getView();
		int[] ids = { R.id.invest_home_column0, R.id.invest_home_column1, R.id.invest_home_column2 };
		// Item i sits in row i / 3 of column i % 3, and the loop stops at the first empty slot.
		// With 7 items the columns hold 3, 2 and 2, and i = 7 stops at column 1, row 2. A null
		// root gives an empty list.
		for (int i = 0; root != null; i++) {
			LinearLayout column = (LinearLayout) root.findViewById(ids[i % 3]);
			if (i / 3 >= column.getChildCount()) {
				break;
			}
			l.add(column.getChildAt(i / 3));
		}
		return l;
	}

	/** The grid item showing the game named so. */
	static View item(InvestHomeFragment f, String name) {
		for (View v : items(f)) {
			if (text(v, R.id.invest_item_title).equals(name)) {
				return v;
			}
		}
		// Failing with the name makes a missing item plain in the test output.
		throw new AssertionError("no grid item " + name);
	}

	/** The games list the grid shows, read through the app's parser. */
	static List gameList() {
		return ResponseParserBiz.parseInvestInfoList((String) HttpUtil.fetchUrl(1,
				Const.investQueryUrl + "ap=lcbappi&pages=30&page=0&id=1", null));
	}

	/** The intent the grid builds for a product's detail. */
	static Intent detailIntent(int pid) {
		return new Intent(RuntimeEnvironment.getApplication(), InvestDetailActivity.class).putExtra("product",
				ResponseParserBiz.parseProduct((String) HttpUtil.fetchUrl(1, SR + "PRODUCT/get.ashx?pid=" + pid, null)));
	}

	static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	static Intent waitForStart(Activity a, Class<?> target) {
		Intent[] found = new Intent[1];
		waitFor("start of " + target.getSimpleName(), () -> {
			// Each poll takes the next started intent, so starts of other classes are dropped; the
			// first match is kept.
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(target.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup runs the activity through create, start and resume.
		return Robolectric.buildActivity(c, i).setup().get();
	}
}
