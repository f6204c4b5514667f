/*
 * InvestCartActivity and WebActivity are started straight from intents. The cart test keeps a
 * ShopActivity controller stopped behind the cart. That way the intent the cart's empty view sends
 * can be delivered to that same shop with newIntent, and the test checks that the invest tab is
 * then selected. The web test checks the title and URL extras and the popup menu, and that each
 * side-menu button closes the menu and starts its screen.
 */
package com.jalterix.view.investview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jalterix.R;
import com.jalterix.activity.AboutActivity;
import com.jalterix.activity.ShopActivity;
import com.jalterix.view.memberview.SignInActivity;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Collections;

/** The two screens nothing in the app opens, started with what they read. */
public class InvestCartWebTest extends InvestTestBase {

	@Test
	public void investCartListsDeletesAndSendsAnEmptyCartToTheInvestTab() throws Exception {
		newMember(true);
		ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class);
		startShop(shop);
		shop.pause().stop();   // the cart covers the shop
		// The game is added over HTTP after the shop is stopped, so the cart finds it when it
		// starts.
		assertTrue(call("USER/GAME/add.ashx?gid=1").getBoolean("success"));
		InvestCartActivity c = start(InvestCartActivity.class, new Intent(shop.get(), InvestCartActivity.class));
		ListView list = (ListView) c.findViewById(R.id.pre_list);
		waitFor("records", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("西湖龙井", text(list.getAdapter().getView(0, null, list), R.id.preOrderName));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Clicking the row shows the detail card. The wait needs both the card to be visible and
		// its product picture to be loaded.
		waitFor("detail card", () -> c.findViewById(R.id.investDetailScroll).getVisibility() == View.VISIBLE
				&& ((ImageView) c.findViewById(R.id.imgProductPic)).getDrawable() != null);
		assertEquals("西湖龙井", text(c, R.id.txtSeedName));
		c.findViewById(R.id.btnDeleteInvest).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("empty cart", () -> c.findViewById(R.id.pre_empty).getVisibility() == View.VISIBLE);
		// After the delete, the record holds no games and the balance is back at 1000, the same
		// figure the detail test reads before subscribing.
		assertEquals(Collections.emptyList(), recordGames());
		assertEquals(1000, balance());
		c.findViewById(R.id.pre_empty).performClick();
		// The intent the empty view started is delivered to the existing shop controller instead
		// of a new shop, which is then restarted and resumed.
		shop.newIntent(waitForStart(c, ShopActivity.class)).restart().resume();   // the one shop comes back to the front
		assertTrue(((RadioButton) shop.get().findViewById(R.id.tabInvest)).isChecked());
	}

	@Test
	public void webActivityShowsItsPageAndItsSideMenuOpensItsTargets() throws Exception {
		signOut();
		WebActivity w = start(WebActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("title", "礼财宝").putExtra("url", "http://www.app.example/help.html"));
		assertEquals("礼财宝", text(w, R.id.web_title_txt));
		assertEquals("http://www.app.example/help.html", shadowOf((WebView) w.findViewById(R.id.web_view)).getLastLoadedUrl());
		w.findViewById(R.id.web_menu).performClick();
		assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().size() > 0);

		SlidingMenu menu = null;
		// The sliding menu is searched for among the content view's children. If more than one
		// matches, the last one is kept.
		ViewGroup content = (ViewGroup) w.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SlidingMenu) {
				menu = (SlidingMenu) content.getChildAt(i);
			}
		}
		int[] buttons = { R.id.button_menu_about, R.id.btn_menu_invest };
		Class<?>[] targets = { AboutActivity.class, SignInActivity.class };
		// Each button is clicked with the menu shown. The click must close the menu and start its
		// target: AboutActivity for about, and SignInActivity for the invest button with nobody
		// signed in.
		for (int i = 0; i < buttons.length; i++) {
			menu.showMenu();
			w.findViewById(buttons[i]).performClick();
			assertFalse(menu.isMenuShowing());
			assertEquals(targets[i].getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
