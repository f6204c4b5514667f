/*
 * Checks the investment history screen for the seeded member, who has one record in each state.
 * The test waits until all four tab lists have adapters and checks that each list shows exactly
 * its one record. It then selects the complete tab and checks the pager page and the button
 * colours. It opens the completed record, deletes it through the confirm dialog, and passes the
 * result back to the history screen. Finally it checks that the list empties and that, on the
 * server, only the deleted record is gone.
 */
package com.jalterix.view.investview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalterix.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The investment history: four tabs split the records by state; a record opened and deleted. */
public class InvestHistoryTest extends InvestTestBase {

	@Test
	public void fourTabsSplitTheRecordsAndADeleteReloadsTheList() throws Exception {
		signIn(SMALL, "123456");
		InvestHistoryActivity h = start(InvestHistoryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), InvestHistoryActivity.class));
		// lists, names and products are parallel arrays, so index i is the same tab in all three.
		// The first two tabs show their product in preOrderName and the last two in settlePeople.
		int[] lists = { R.id.invest_pre_list, R.id.GoingList, R.id.CompleteList, R.id.records_list };
		int[] names = { R.id.preOrderName, R.id.preOrderName, R.id.settlePeople, R.id.settlePeople };
		String[] products = { "西湖龙井", "复合维生素", "浓香型白酒", "保湿面霜" };   // games 1..4: not started, going, complete, settled
		// Adapters stay null until each list's data has loaded, so counting rows before all four
		// exist would fail on a null adapter.
		waitFor("four lists", () -> {
			for (int id : lists) {
				if (((ListView) h.findViewById(id)).getAdapter() == null) {
					return false;
				}
			}
			return true;
		});
		for (int i = 0; i < 4; i++) {
			ListView l = (ListView) h.findViewById(lists[i]);
			// The product name is the assertion message, so a failure names the tab it came from.
			assertEquals(products[i], 1, l.getAdapter().getCount());
			assertEquals(products[i], text(l.getAdapter().getView(0, null, l), names[i]));
		}
		ListView settled = (ListView) h.findViewById(R.id.records_list);
		View row = settled.getAdapter().getView(0, null, settled);
		assertEquals("2015-02-09", text(row, R.id.settleDate));          // the record's date
		assertEquals("200", text(row, R.id.settleOrderCount));           // the game's standard number
		// The complete tab is index 2 in lists, and the pager page checked next is 2 as well. The
		// button that was selected before goes back to black, and the chosen one turns purple.
		h.findViewById(R.id.activity_invest_history_complete).performClick();
		assertEquals(2, ((ViewPager) h.findViewById(R.id.activity_invest_history_viewpager)).getCurrentItem());
		assertEquals(Color.BLACK, ((Button) h.findViewById(R.id.activity_invest_history_pre)).getCurrentTextColor());
		assertEquals(h.getResources().getColor(R.color.purple),
				((Button) h.findViewById(R.id.activity_invest_history_complete)).getCurrentTextColor());

		ListView complete = (ListView) h.findViewById(R.id.CompleteList);
		complete.performItemClick(complete.getAdapter().getView(0, null, complete), 0, 0);
		// The row click goes through startActivityForResult, which the shadow only records, so the
		// test builds RecordOperateActivity itself from the captured intent.
		Intent open = shadowOf(h).getNextStartedActivityForResult().intent;
		RecordOperateActivity r = start(RecordOperateActivity.class, open);
		assertEquals("已经结束", text(r, R.id.status));
		// For an ended record the cancel controls are hidden.
		assertEquals(View.GONE, r.findViewById(R.id.cancel_layout).getVisibility());
		waitFor("product picture", () -> ((ImageView) r.findViewById(R.id.product_image)).getDrawable() != null);
		assertEquals("浓香型白酒", text(r, R.id.product_name));
		r.findViewById(R.id.delete_btn).performClick();
		assertEquals("确定删除吗？", message(dialog()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("deleted", r::isFinishing);
		// Hands the record screen's result code back to the history screen the way the framework
		// would; the reload awaited next relies on it.
		shadowOf(h).receiveResult(open, shadowOf(r).getResultCode(), null);
		waitFor("list reloaded", () -> complete.getAdapter().getCount() == 0);
		// Game 3 is the completed record that was deleted and game 4 is the settled one, so the
		// delete removed only the chosen record.
		assertFalse(recordGames().contains(3));
		assertTrue(recordGames().contains(4));
	}
}
