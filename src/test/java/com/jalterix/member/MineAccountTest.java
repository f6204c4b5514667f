/*
 * Runs the mine tab, the balance screen and the investment member page against the stub server.
 * Fresh members come from MemberTestBase, and checks read what the app sent out of ShopServer. The
 * helpers open the mine tab, read a text view, and answer the latest alert dialog. One more helper
 * points the server host property at an unreachable host and checks that the loading dialog a step
 * opens goes away again. Each assertion that depends on a network answer is preceded by a waitFor
 * on the visible result.
 */
package com.jalterix.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ContactActivity;
import com.jalterix.activity.QQShareActivity;
import com.jalterix.activity.ShopActivity;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.view.investview.InvestHistoryActivity;
import com.jalterix.view.memberview.AccountActivity;
import com.jalterix.view.memberview.InvestInfoActivity;
import com.jalterix.view.memberview.OptionActivity;
import com.jalterix.view.memberview.OrderListActivity;
import com.jalterix.view.memberview.PersonAddress;
import com.jalterix.view.memberview.ShopUserInfoActivity;
import com.jalterix.view.memberview.SignInActivity;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;

/** The mine tab, the account balances and the investment member page. */
public class MineAccountTest extends MemberTestBase {

	/**
	 * Waits until the first tab has put a child into the content frame before switching tabs. The
	 * mine order button appearing shows the mine layout is in place. The caller keeps the
	 * controller, so it can drive later lifecycle steps on the same activity.
	 */
	private static ShopActivity mineTab(ActivityController<ShopActivity> controller) {
		ShopActivity shop = controller.setup().get();
		waitFor("home tab", () -> ((ViewGroup) shop.findViewById(R.id.content_id)).getChildCount() > 0);
		((RadioButton) shop.findViewById(R.id.tabMine)).setChecked(true);
		waitFor("mine tab", () -> shop.findViewById(R.id.btn_mine_order) != null);
		return shop;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the latest dialog's input and presses its positive button. */
	private static void answerDialog(int inputId, String value) {
		// Requires the latest dialog to be showing, because an earlier closed dialog can still be
		// the latest one recorded.
		waitFor("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(inputId)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** With the server out of reach (nothing listens on 127.0.0.2), the loading dialog the step shows goes away. */
	private static void loadingClosesOffline(Runnable step) {
		// The old host is saved so the finally block restores it even when a wait inside fails;
		// otherwise later steps would stay offline.
		String host = System.getProperty("server.host");
		System.setProperty("server.host", "127.0.0.2");
		try {
			step.run();
			waitFor("loading dialog", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			// The loading dialog is captured first, so the next wait follows that dialog even if
			// another dialog opens afterwards.
			Dialog loading = ShadowDialog.getLatestDialog();
			waitFor("loading dialog closed", () -> !loading.isShowing());
		} finally {
			System.setProperty("server.host", host);
		}
	}

	@Test
	public void mineTabSignedOutAsksToSignInSignedInShowsAvatarAndOpensEachScreen() throws Exception {
		signOut();
		ActivityController<ShopActivity> controller = Robolectric.buildActivity(ShopActivity.class);
		ShopActivity shop = mineTab(controller);
		click(shop, R.id.btn_mine_order);
		waitForStart(shop, SignInActivity.class);
		click(shop, R.id.iv_view_mine_avatar);
		Intent signIn = waitForStart(shop, SignInActivity.class);
		// The avatar path must hand extra idea 997 to the sign-in screen; for the order button,
		// only the start of sign-in is checked.
		assertEquals(997, signIn.getIntExtra("idea", 0));

		// The member is created on the server and then signed out, so the sign-in form below is
		// what logs the app in.
		String tel = newMember("secret1");
		signOut();
		// The shop is stopped while the form runs and restarted afterwards, so its resume shows
		// the new session on the mine tab.
		controller.pause().stop();
		SignInActivity form = Robolectric.buildActivity(SignInActivity.class, signIn).setup().get();
		type(form, R.id.sign_in_phone, tel);
		type(form, R.id.sign_in_password, "secret1");
		click(form, R.id.sign_in_button);
		waitFor("signed in", () -> form.isFinishing());
		controller.restart().start().resume();
		ImageView avatar = (ImageView) shop.findViewById(R.id.iv_view_mine_avatar);
		waitFor("avatar", () -> avatar.getDrawable() instanceof BitmapDrawable);
		// The avatar is requested by a name built from the phone number; this is checked on the
		// last image request the stub recorded.
		assertEquals("avatar_" + tel, ShopServer.lastRequest("getimage.ashx").get("n"));
		// Parallel arrays: the button at index i must start the activity at index i of opens.
		// waitForStart skips any other starts queued in between.
		int[] buttons = { R.id.iv_view_mine_avatar, R.id.btn_mine_shop, R.id.btn_mine_address, R.id.btn_mine_contact,
				R.id.btn_mine_option, R.id.btn_mine_order, R.id.btn_invest_history, R.id.imageview_qq_share,
				R.id.button_mine_detailed_account };
		Class<?>[] opens = { ShopUserInfoActivity.class, ShopUserInfoActivity.class, PersonAddress.class,
				ContactActivity.class, OptionActivity.class, OrderListActivity.class, InvestHistoryActivity.class,
				QQShareActivity.class, AccountActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(shop, buttons[i]);
			waitForStart(shop, opens[i]);
		}
	}

	@Test
	public void accountAppliesExchangesTheSmsSerialAndTakesBothTransfersOnce() throws Exception {
		String tel = newMember("secret1");
		ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class).setup();
		AccountActivity account = screen.get();
		waitFor("balances", () -> text(account, R.id.txt_game).equals("@0"));
		// This first click runs with the server unreachable and only checks that the loading
		// dialog closes; the real apply follows online.
		loadingClosesOffline(() -> click(account, R.id.btn_exchange));
		click(account, R.id.btn_exchange);
		// The apply sends a serial by SMS, and the stub's last code for this number is typed into
		// the dialog.
		waitFor("serial by SMS", () -> ShopServer.lastSmsCode(tel) != null);
		answerDialog(R.id.InputData, ShopServer.lastSmsCode(tel));
		waitForToast("申请成功");
		// A successful apply credits 1000, shown with an @ prefix.
		waitFor("new balance", () -> text(account, R.id.txt_game).equals("@1000"));
		loadingClosesOffline(() -> {
			click(account, R.id.btn_exchange);
			answerDialog(R.id.InputData, "123456");
		});

		// Parallel arrays: icon i opens the dialog whose serial ids[i] is sent to paths[i]. Both
		// requests must carry the member's login name as ln and the key as k.
		int[] icons = { R.id.icon_leibao, R.id.img_exchange };
		String[] paths = { "USER/ACCOUNT/srecharge.ashx", "USER/ACCOUNT/scoupon.ashx" };
		String[] ids = { "LB20150701", "JF20150701" };                  // seed.txt: 礼宝 +500, coupon +20
		for (int i = 0; i < icons.length; i++) {
			click(account, icons[i]);
			String id = ids[i];
			answerDialog(R.id.InputData, id);
			String path = paths[i];
			waitFor(path, () -> ShopServer.lastRequest(path) != null && id.equals(ShopServer.lastRequest(path).get("id")));
			Map<String, String> sent = ShopServer.lastRequest(path);
			assertEquals(tel, sent.get("ln"));
			assertEquals(Const.loginKey, sent.get("k"));
		}
		// Worked numbers: 1000 from the apply plus 500 from the first serial gives @1500, and the
		// second serial gives ￥20.
		waitFor("balances after the transfers", () -> text(account, R.id.txt_game).equals("@1500")
				&& text(account, R.id.txt_crazy_code).equals("￥20"));    // each transfer reloads them
		// Sends the first serial a second time straight to the server, which must refuse it.
		JSONObject again = new JSONObject((String) HttpUtil.fetchUrl(1, "http://203.0.113.10:6636/sr/" + paths[0]
				+ "?ln=" + tel + "&k=" + Const.loginKey + "&id=" + ids[0], null));
		assertFalse(again.getBoolean("success"));
		assertEquals("编号无效或已被使用", again.getString("msg"));
	}

	@Test
	public void investMemberPageAppliesThenExchangesTheSerial() throws Exception {
		String tel = newMember("secret1");
		InvestInfoActivity info = Robolectric.buildActivity(InvestInfoActivity.class).setup().get();
		// The nickname uses the phone number from its eighth digit on; for example 15812345678
		// gives 用户5678.
		waitFor("user info", () -> text(info, R.id.id_user_nickname).equals("用户" + tel.substring(7)));
		// The button shows the apply label before qualification and must switch to the exchange
		// label once the balance arrives.
		assertEquals("申请", text(info, R.id.id_game_apply));
		click(info, R.id.id_game_apply);
		waitFor("serial by SMS", () -> ShopServer.lastSmsCode(tel) != null);
		answerDialog(R.id.serial_input, ShopServer.lastSmsCode(tel));
		waitForToast("申请成功");
		waitFor("qualified", () -> text(info, R.id.id_user_game_full).equals("1000"));
		assertEquals("兑换", text(info, R.id.id_game_apply));
		assertTrue(Const.isLogin);
	}
}
