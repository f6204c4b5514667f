/*
 * Each test builds a bare Robolectric activity as its host and then drives a spec adapter and a
 * member board fragment directly, without going through the shop screens.
 */
package com.jalterix.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.jalterix.R;
import com.jalterix.adapter.StyleAdapter;
import com.jalterix.entity.UserInfo;
import com.jalterix.view.shopview.ServiceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists and boards of the shop with short or blank data. */
public class ShopListsTest extends ShopTestBase {

	@Test
	public void aBlankSpecValueStillGetsACell() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The second value is an empty string, so the adapter must still return a view for
		// position 1 rather than skip it.
		StyleAdapter specs = new StyleAdapter(Arrays.asList("红色", ""), host);
		assertEquals("红色", ((android.widget.TextView) specs.getView(0, null, null)).getText().toString());
		assertNotNull(specs.getView(1, null, null));
	}

	@Test
	public void theMemberBoardShowsFewerThanTenMembers() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceFragment board = new ServiceFragment();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, board).commitNow();
		View root = board.getView();
		// This waits until the fragment's own first fill has put text in the first name cell, so
		// the list passed to showTopTen below is the last one shown.
		waitFor("the board", () -> text(root, R.id.toptenName1).length() > 0);

		List members = new ArrayList();
		// The names go in as 丙, 乙, 甲 with equal yields. The asserts expect 甲 in the first cell and
		// 丙 in the third, so the board shows them in reverse of the order passed.
		for (String name : new String[] { "丙", "乙", "甲" }) {
			UserInfo u = new UserInfo();
			u.setName(name);
			u.setGameYields(100);
			members.add(u);
		}
		board.showTopTen(members);
		// Each cell holds the name, a newline, a currency sign and the yield as a double, so 100
		// is shown as 100.0.
		assertEquals("甲\n\uffe5100.0", text(root, R.id.toptenName1));
		assertEquals("丙\n\uffe5100.0", text(root, R.id.toptenName3));
	}
}
