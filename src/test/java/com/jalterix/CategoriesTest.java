/*
 * Checks the category path three ways. A live request goes through HttpUtil to the stub shop
 * server that the base class starts, and ResponseParserBiz turns the answer into a three-level
 * tree. The parser is also fed hand-built responses. The two category adapters are checked too:
 * each puts an extra "all" entry ahead of its real items, so every adapter position is one more
 * than the array index.
 */
package com.jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.jalterix.adapter.SecondCategoryAdapter;
import com.jalterix.adapter.ThirdCategoryAdapter;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Category;
import com.jalterix.entity.SecondCategory;
import com.jalterix.entity.ThirdCategory;
import com.jalterix.util.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class CategoriesTest extends AppTestBase {

	@Test
	public void categoriesComeBackThroughHttpUtilAndTheParser() {
		// The answer is cast to String and handed straight to the parser. It comes from the stub
		// server started once per class by the base class's @BeforeClass method.
		String json = (String) HttpUtil.fetchUrl(1,
				"http://203.0.113.10:6636/sr/PRODUCT/CATEGORY/getall.ashx?ap=lcbappi", null);
		List<Category> categories = ResponseParserBiz.parseCategories(json);
		// More than one top category, each with second-level entries that carry third-level
		// entries, shows the whole tree was read and not just the first level.
		assertTrue(categories.size() > 1);
		Category first = categories.get(0);
		assertTrue(first.getName().length() > 0);
		assertTrue(first.getSubCategories().length > 0);
		assertTrue(first.getSubCategories()[0].getThirdCategories().length > 0);
	}

	@Test
	public void categoriesParserNeedsItsCountKeyAndData() {
		String cat = "{\"code\":\"c\",\"id\":1,\"imgbg\":\"b\",\"imgicon\":\"i\",\"name\":\"N\",\"parentid\":0,\"sortid\":0,"
				+ "\"data\":{\"count\":0}}";
		// Entries sit under data, keyed by their index as a string, next to a count. Here one
		// entry under "0" with count 1 gives a list of one.
		assertEquals(1, ResponseParserBiz.parseCategories("{\"data\":{\"0\":" + cat + ",\"count\":1}}").size());
		// With no data key the parser answers null, not an empty list, so callers have to test for
		// null before using the result.
		assertNull(ResponseParserBiz.parseCategories("{\"success\":false}"));
	}

	@Test
	public void categoryListsShiftByTheAllEntryAndMarkOnlyRowsWithLeaves() {
		Context c = RuntimeEnvironment.getApplication();
		ThirdCategory[] leaves = { new ThirdCategory(), new ThirdCategory() };
		ThirdCategoryAdapter third = new ThirdCategoryAdapter(c, leaves);
		// Position 0 is the "all" row and has no item behind it. Real leaves start at position 1,
		// so getItem(i) returns leaves[i - 1].
		assertNull(third.getItem(0));                                     // 全部
		assertSame(leaves[0], third.getItem(1));
		assertSame(leaves[1], third.getItem(2));                          // the last cell

		SecondCategory withLeaves = new SecondCategory();
		withLeaves.setThirdCategories(leaves);
		SecondCategoryAdapter second = new SecondCategoryAdapter(c, new SecondCategory[] { withLeaves, new SecondCategory() });
		// Position 1 is withLeaves because position 0 is taken by the "all" row. A row whose
		// category has third-level entries gets a background as its mark.
		View row = second.getView(1, null, null);
		assertNotNull(row.getBackground());                               // drill-down mark
		// Reused rows must have the mark cleared. Without that, a recycled row would keep the
		// background of the category it showed before.
		assertNull(second.getView(2, row, null).getBackground());         // the row reused for one without leaves
		assertNull(second.getView(0, second.getView(1, row, null), null).getBackground());  // and for 全部
	}
}
