/*
 * Checks how ShopActivity starts against the stub server. The categories load first, then the five
 * tab fragments are created; the tab radio buttons swap the visible fragment. A "target" extra
 * selects a tab once the fragments exist. A server that answers every call with failure leads to a
 * reconnect dialog. The version check service, queued at application start, posts an update
 * notification. The tests read ShopActivity's fields fragments and currentTab directly.
 */
package com.jalterix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.jalterix.AppTestBase;
import com.jalterix.R;
import com.jalterix.service.UpdateService;
import com.jalterix.service.VersionCheckService;
import com.jalterix.view.investview.InvestHomeFragment;
import com.jalterix.view.memberview.MineFragment;
import com.jalterix.view.shopview.CategoryFragment;
import com.jalterix.view.shopview.ShopCartFragment;
import com.jalterix.view.shopview.ShopHomeFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;

/** The start: the launcher loads the categories, shows the home tab, and the five tabs switch. */
public class ShopActivityStartTest extends AppTestBase {

	@Test
	public void startsOnHomeAndSwitchesTheFiveTabs() {
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
		// fragments fills only after the categories arrive, so the test waits on both. Index 0 is
		// the home fragment, which is visible first.
		waitFor("categories", () -> activity.getCategories() != null && activity.fragments.size() == 5);
		assertTrue(activity.getCategories().size() > 1);
		assertTrue(((Fragment) activity.fragments.get(0)).isVisible());

		// Home comes last, so the loop also checks switching back to it from another tab. tabs[i]
		// and shown[i] pair up by position.
		int[] tabs = { R.id.tabInvest, R.id.tabCategory, R.id.tabCart, R.id.tabMine, R.id.tabHome };
		Class<?>[] shown = { InvestHomeFragment.class, CategoryFragment.class, ShopCartFragment.class,
				MineFragment.class, ShopHomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) activity.findViewById(tabs[i])).setChecked(true);
			waitFor("tab " + i, () -> true);
			// currentTab indexes fragments, so this reads the fragment the activity considers
			// current after the button was checked.
			Fragment current = (Fragment) activity.fragments.get(activity.currentTab);
			assertEquals(shown[i], current.getClass());
			assertTrue(current.isVisible());
		}
	}

	@Test
	public void aTargetTabGivenBeforeTheCategoriesIsShownOnceTheyArrive() {
		// target 1 asks for the invest tab, index 1 in fragments. It can only be shown after the
		// fragments exist, so the activity has to keep the request until the categories arrive.
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class,
				new Intent().putExtra("target", 1)).setup().get();
		waitFor("categories", () -> activity.fragments.size() == 5);
		waitFor("invest tab", () -> ((Fragment) activity.fragments.get(1)).isVisible());
		assertEquals(1, activity.currentTab);
		assertFalse(((Fragment) activity.fragments.get(0)).isVisible());
	}

	/** A server that answers every call with success false: the start offers to reconnect instead of spinning. */
	@Test
	public void aRefusedStartOffersToReconnect() throws Exception {
		// Same port on another loopback address. Only the host changes, and the app is pointed at
		// it through the server.host property.
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.2", 6636), 0);
		refusing.createContext("/", x -> {
			byte[] body = "{\"success\":false,\"msg\":\"维护中\"}".getBytes("UTF-8");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		refusing.start();
		// The old value is put back in finally, so later tests reach the stub server again even if
		// the dialog never appears.
		String host = System.getProperty("server.host");
		System.setProperty("server.host", "127.0.0.2");
		ShopActivity activity;
		try {
			activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
			waitFor("reconnect dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "网络不给力啊,再试一下~".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			System.setProperty("server.host", host);
			refusing.stop(0);
		}
		// server.host was restored above, so retrying now reaches the stub server and the
		// categories load.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("categories", () -> activity.fragments.size() == 5);
	}

	@Test
	public void theAppChecksItsVersionAtStartAndOffersTheUpdate() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric records started services without running them. The check queued at start is
		// read from the shadow and run by hand.
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals(VersionCheckService.class.getName(), check.getComponent().getClassName());
		Robolectric.buildService(VersionCheckService.class, check).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("update notification", () -> shadowOf(nm).getNotification(101) != null);   // the server has 1.1, the app 1.0
		Notification offer = shadowOf(nm).getNotification(101);
		// The notification's content intent is a service PendingIntent for UpdateService, with the
		// download address in the "url" extra.
		Intent download = shadowOf(offer.contentIntent).getSavedIntent();
		assertTrue(shadowOf(offer.contentIntent).isServiceIntent());
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("url").contains("apk/dapk.ashx"));
	}
}
