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
import com.jalterix.view.investview.WebActivity;
import com.jalterix.view.memberview.AnonymousChatActivity;
import com.jalterix.view.memberview.MemberChatActivity;
import com.jalterix.view.memberview.OptionActivity;
import com.jalterix.view.memberview.SignInActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ShopServer;

/** Chat with service (member and guest), the settings screen, logging out, the login state check. */
public class ChatSettingsTest extends MemberTestBase {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
	}

	/** Sends a message from a chat screen and waits until it is the newest row. */
	private static void sendAndSee(Activity chat, int list, int input, int send, String text) {
		ListView rows = (ListView) chat.findViewById(list);
		waitFor("first load", () -> rows.getAdapter() != null);
		type(chat, input, text);
		click(chat, send);
		waitFor("message in the list", () -> {
			ListAdapter a = rows.getAdapter();
			return a.getCount() > 0 && text.equals(((Msg) a.getItem(a.getCount() - 1)).getContent());
		});
	}

	@Test
	public void memberChatSendsAndListsTheMessage() throws Exception {
		String tel = newMember("secret1");
		MemberChatActivity chat = Robolectric.buildActivity(MemberChatActivity.class).setup().get();
		sendAndSee(chat, R.id.listView, R.id.msgInputter, R.id.sendButton, "会员" + tel + "的留言");
		assertEquals(tel, ShopServer.lastRequest("MESSAGE/USER/APP/add.ashx").get("ln"));

		click(chat, R.id.button_voice);
		AlertDialog voice = ShadowAlertDialog.getLatestAlertDialog();
		View record = voice.findViewById(R.id.button);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("正在录音", ((TextView) voice.findViewById(R.id.status_text)).getText().toString());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(voice.isShowing());
	}

	@Test
	public void guestChatSendsAndListsTheMessage() {
		signOut();
		AnonymousChatActivity chat = Robolectric.buildActivity(AnonymousChatActivity.class).setup().get();
		sendAndSee(chat, R.id.lv_chat_content, R.id.chat_edit, R.id.chat_send_button, "游客留言 " + newTel());
	}

	@Test
	public void settingsDownloadTheNewVersionDialTheHotlineAndLogOut() throws Exception {
		String tel = newMember("secret1");
		prefs().edit().putString("islogin", "yes").putString("loginname", tel).putString("loginkey", Const.loginKey).commit();
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		click(option, R.id.btn_option_check);
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = waitForStart(option, null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals("android", ShopServer.lastRequest("apk/dapk.ashx").get("d"));

		click(option, R.id.tv_option_hotline);
		Intent dial = waitForStart(option, null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());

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
		prefs().edit().putString("islogin", "yes").putString("loginname", tel).putString("loginkey", key + "-old").commit();
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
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
		Robolectric.buildService(CheckStateService.class, check[0]).create().startCommand(0, 1);
		waitFor("signed out", () -> !Const.isLogin);
		assertEquals("no", prefs().getString("islogin", ""));
	}
}
