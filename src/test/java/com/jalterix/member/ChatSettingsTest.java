/*
 * Robolectric tests of chat with service for members and guests, of the settings screen, of
 * logging out, and of the check that drops a login the server no longer knows. Three helpers drive
 * each chat screen the same way. One sends and waits for the message as the newest row, and one
 * sends with the host pointed where nothing listens and expects the typed text kept. The third
 * posts through the server while the screen is stopped and expects the message listed on return.
 * Login state is read from the shared preferences file "data" and from the static fields of Const.
 */
package com.jalterix.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.entity.Msg;
import com.jalterix.service.CheckStateService;
import com.jalterix.util.Const;
import com.jalterix.util.HttpUtil;
import com.jalterix.util.StringUtil;
import com.jalterix.view.investview.WebActivity;
import com.jalterix.view.memberview.AnonymousChatActivity;
import com.jalterix.view.memberview.MemberChatActivity;
import com.jalterix.view.memberview.OptionActivity;
import com.jalterix.view.memberview.SignInActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ShopServer;

/** Chat with service (member and guest), the settings screen, logging out, the login state check. */
public class ChatSettingsTest extends MemberTestBase {

	private static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE. The file is the one the settings and state-check tests
		// seed and inspect.
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	/** Sends a message from a chat screen and waits until it is the newest row. */
	private static void sendAndSee(Activity chat, int list, int input, int send, String text) {
		ListView rows = (ListView) chat.findViewById(list);
		// The first load must finish before sending, so the last row checked below belongs to the
		// list as loaded.
		waitFor("first load", () -> rows.getAdapter() != null);
		type(chat, input, text);
		click(chat, send);
		waitFor("message in the list", () -> {
			ListAdapter a = rows.getAdapter();
			// Passes only once the newest row's content equals the sent text.
			return a.getCount() > 0 && text.equals(((Msg) a.getItem(a.getCount() - 1)).getContent());
		});
	}

	/** Sends with the server out of reach: the screen says so and keeps the text for another try. */
	private static void sendUnreachable(Activity chat, int input, int send, String notice) {
		String host = System.getProperty("server.host");
		// The host is restored in finally so a failed wait cannot leave later tests cut off from
		// the server.
		System.setProperty("server.host", "127.0.0.2");
		try {
			type(chat, input, "没发出去的留言");
			click(chat, send);
			waitForToast(notice);
		} finally {
			System.setProperty("server.host", host);
		}
		assertEquals("没发出去的留言", ((TextView) chat.findViewById(input)).getText().toString());
	}

	/** Leaves the chat, lets the url post a message meanwhile, comes back: the message is listed at once. */
	private static void seenOnReturn(ActivityController<? extends Activity> chat, int list, String url, String text) {
		// The screen is paused and stopped before a message is posted directly through the given
		// url, then restarted and resumed. The wait expects that message as the newest row.
		chat.pause().stop();
		HttpUtil.fetchUrl(1, url + "&m=" + StringUtil.encode(text), null);
		chat.restart().resume();
		ListView rows = (ListView) chat.get().findViewById(list);
		waitFor("message posted while away", () -> {
			ListAdapter a = rows.getAdapter();
			return text.equals(((Msg) a.getItem(a.getCount() - 1)).getContent());
		});
	}

	@Test
	public void memberChatSendsAndListsTheMessage() throws Exception {
		String tel = newMember("secret1");
		ActivityController<MemberChatActivity> shown = Robolectric.buildActivity(MemberChatActivity.class).setup();
		MemberChatActivity chat = shown.get();
		sendAndSee(chat, R.id.listView, R.id.msgInputter, R.id.sendButton, "会员" + tel + "的留言");
		// The stub server must have received the member's number as the login name.
		assertEquals(tel, ShopServer.lastRequest("MESSAGE/USER/APP/add.ashx").get("ln"));

		click(chat, R.id.button_voice);
		AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
		View record = voice.findViewById(R.id.button);
		// A press on the record button must show the recording status, and a release must close
		// the dialog.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("正在录音", ((TextView) voice.findViewById(R.id.status_text)).getText().toString());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(voice.isShowing());

		sendUnreachable(chat, R.id.msgInputter, R.id.sendButton, "发送失败，请检查网络");
		// The post made while away uses the same member's name and URL-encoded key, as a second
		// device would.
		seenOnReturn(shown, R.id.listView, "http://203.0.113.10:6636/sr/MESSAGE/USER/APP/add.ashx?ap=lcbappi&ln=" + tel
				+ "&k=" + StringUtil.encode(Const.loginKey), "另一台手机的留言 " + newTel());
	}

	@Test
	public void guestChatSendsAndListsTheMessage() {
		signOut();
		ActivityController<AnonymousChatActivity> shown = Robolectric.buildActivity(AnonymousChatActivity.class);
		Handler handler = ReflectionHelpers.getField(shown.get(), "handler");
		// The Handler is taken by reflection before setup, and a what-1 message with an empty
		// board is queued on it. The count arrives as the string "0".
		Message none = handler.obtainMessage(1);// the board first answers that it has no messages
		none.getData().putString("json", "{\"success\":true,\"data\":{\"count\":\"0\"}}");
		handler.sendMessage(none);
		AnonymousChatActivity chat = shown.setup().get();
		sendAndSee(chat, R.id.lv_chat_content, R.id.chat_edit, R.id.chat_send_button, "游客留言 " + newTel());

		sendUnreachable(chat, R.id.chat_edit, R.id.chat_send_button, "Please check your network or syntax!");
		seenOnReturn(shown, R.id.lv_chat_content, "http://203.0.113.10:6636/sr/MESSAGE/add.ashx?pv=false&ap=lcbapp", "另一位游客 " + newTel());
	}

	@Test
	public void settingsDownloadTheNewVersionDialTheHotlineAndLogOut() throws Exception {
		String tel = newMember("secret1");
		// The stored login values are seeded so the settings screen and logout have a saved login
		// to act on.
		prefs().edit().putString("islogin", "yes").putString("loginname", tel).putString("loginkey", Const.loginKey).commit();
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		click(option, R.id.btn_option_check);
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting the update offer must open a view intent typed as an Android package, pointing
		// at a non-empty downloaded file. The server must also have been asked with d=android.
		Intent install = waitForStart(option, null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals("android", ShopServer.lastRequest("apk/dapk.ashx").get("d"));

		click(option, R.id.tv_option_hotline);
		Intent dial = waitForStart(option, null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

		// Logout runs on a fresh screen. It must open sign-in, clear Const.isLogin, set islogin to
		// "no", empty the stored key and make the server forget the member's key.
		OptionActivity again = Robolectric.buildActivity(OptionActivity.class).setup().get();
		click(again, R.id.btn_option_logout);
		waitForStart(again, SignInActivity.class);
		assertFalse(Const.isLogin);
		assertEquals("no", prefs().getString("islogin", ""));
		assertEquals("", prefs().getString("loginkey", "x"));
		assertNull(ShopServer.loginKeyOf(tel));
	}

	@Test
	public void sideMenuLogsOut() throws Exception {
		String tel = newMember("secret1");
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("title", "t").putExtra("url", "about:blank")).setup().get();
		click(web, R.id.button_menu_logout);
		waitForStart(web, SignInActivity.class);
		assertFalse(Const.isLogin);
		assertNull(ShopServer.loginKeyOf(tel));
	}

	@Test
	public void stateCheckSignsOutAKeyTheServerNoLongerKnows() throws Exception {
		String tel = newMember("secret1");
		String key = Const.loginKey;
		signOut();
		// The stored key differs from the one the server holds. On start, the shop screen must
		// still restore the login into Const from these values.
		prefs().edit().putString("islogin", "yes").putString("loginname", tel).putString("loginkey", key + "-old").commit();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// A one-element array lets the lambda keep the intent, since a lambda can only capture
		// effectively final locals. getNextStartedService consumes each intent, so a match is kept
		// once seen.
		Intent[] check = new Intent[1];
		waitFor("state check started", () -> {
			Intent i = shadowOf(shop).getNextStartedService();
			if (i != null && i.getComponent().getClassName().equals(CheckStateService.class.getName())) {
				check[0] = i;
			}
			return check[0] != null;
		});
		assertTrue(Const.isLogin);
		assertEquals(tel, Const.loginName);
		assertEquals(tel, Const.userName);
		// The service is created and given its start command by hand with the captured intent.
		// After that the login must end and islogin must read "no".
		Robolectric.buildService(CheckStateService.class, check[0]).create().startCommand(0, 1);
		waitFor("signed out", () -> !Const.isLogin);
		assertEquals("no", prefs().getString("islogin", ""));
	}
}
