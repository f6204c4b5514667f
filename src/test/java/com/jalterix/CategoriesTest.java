package com.jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Category;
import com.jalterix.util.HttpUtil;

import org.junit.Test;

import java.util.List;

public class CategoriesTest extends AppTestBase {

	@Test
	public void categoriesComeBackThroughHttpUtilAndTheParser() {
		String json = (String) HttpUtil.fetchUrl(1,
				"http://203.0.113.10:6636/sr/PRODUCT/CATEGORY/getall.ashx?ap=lcbappi", null);
		List<Category> categories = ResponseParserBiz.parseCategories(json);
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
		assertEquals(1, ResponseParserBiz.parseCategories("{\"data\":{\"0\":" + cat + ",\"count\":1}}").size());
		assertNull(ResponseParserBiz.parseCategories("{\"success\":false}"));
	}
}
