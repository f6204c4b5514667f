package com.jalterix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.widget.RadioButton;

import com.jalterix.AppTestBase;
import com.jalterix.R;
import com.jalterix.view.investview.InvestHomeFragment;
import com.jalterix.view.memberview.MineFragment;
import com.jalterix.view.shopview.CategoryFragment;
import com.jalterix.view.shopview.ShopCartFragment;
import com.jalterix.view.shopview.ShopHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start: the launcher loads the categories, shows the home tab, and the five tabs switch. */
public class ShopActivityStartTest extends AppTestBase {

	@Test
	public void startsOnHomeAndSwitchesTheFiveTabs() {
		ShopActivity activity = Robolectric.buildActivity(ShopActivity.class).setup().get();
		waitFor("categories", () -> activity.getCategories() != null && activity.fragments.size() == 5);
		assertTrue(activity.getCategories().size() > 1);
		assertTrue(((Fragment) activity.fragments.get(0)).isVisible());

		int[] tabs = { R.id.tabInvest, R.id.tabCategory, R.id.tabCart, R.id.tabMine, R.id.tabHome };
		Class<?>[] shown = { InvestHomeFragment.class, CategoryFragment.class, ShopCartFragment.class,
				MineFragment.class, ShopHomeFragment.class };
		for (int i = 0; i < tabs.length; i++) {
			((RadioButton) activity.findViewById(tabs[i])).setChecked(true);
			waitFor("tab " + i, () -> true);
			Fragment current = (Fragment) activity.fragments.get(activity.currentTab);
			assertEquals(shown[i], current.getClass());
			assertTrue(current.isVisible());
		}
	}
}
