/*
 * These tests feed ResponseParserBiz hand-built JSON to pin down how it reads products,
 * categories, cart rows and skus, including what it returns when a key is missing or success is
 * false. Two further tests run screen flows against the server: one product whose specs have no
 * stock, and add-to-cart and submit calls refused because the login key was swapped. The product
 * helper builds one product object with every field the parser reads, and can rename one key so
 * that field is missing.
 */
package com.jalterix.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.jalterix.R;
import com.jalterix.biz.ResponseParserBiz;
import com.jalterix.entity.Category;
import com.jalterix.entity.Product;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.entity.Sku;
import com.jalterix.util.Const;
import com.jalterix.view.shopview.CategoryActivity;
import com.jalterix.view.shopview.GoodsDetailActivity;
import com.jalterix.view.shopview.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/** The parsing rules and the branches the shop jobs rest on. */
public class ShopRulesTest extends ShopTestBase {

	static String product(int id, String without) {
		String p = "{\"id\":\"" + id + "\",\"name\":\"n" + id + "\",\"saleprice\":9.5,\"hotsale\":true,\"img1\":\"a\","
				+ "\"latest\":false,\"specialoffer\":false,\"recommendrd\":true,\"urllink\":\"\",\"shortdesc\":\"d\","
				+ "\"stockcount\":3,\"img2\":\"b\",\"img3\":\"c\",\"img4\":\"e\"}";
		// When without is a key name, that key is renamed to x. For example, product(8, "img4")
		// gives an object with "x":"e" and no img4.
		return without == null ? p : p.replace("\"" + without + "\":", "\"x\":");
	}

	@Test
	public void productListNeedsTheCountKeyEveryFieldAndSuccess() {
		// Items sit under data with the keys "0", "1", and so on, next to count. The price comes
		// from saleprice, the image name from img1, and the image array from img2 through img4.
		List list = ResponseParserBiz.parseProductList("{\"success\":true,\"data\":{\"0\":" + product(7, null)
				+ ",\"1\":" + product(8, null) + ",\"count\":2}}");
		assertEquals(2, list.size());
		Product p = (Product) list.get(1);
		assertEquals(8, p.getId());
		assertEquals(9.5, p.getPrice(), 0);
		assertEquals("a", p.getImageName());
		assertEquals("d", p.getShortDesc());
		assertArrayEquals(new String[] { "b", "c", "e" }, p.getImages());
		// without the count key the last item is not read
		assertEquals(1, ResponseParserBiz.parseProductList("{\"success\":true,\"data\":{\"0\":" + product(7, null)
				+ ",\"1\":" + product(8, null) + "}}").size());
		// a missing key ends the list there
		assertEquals(1, ResponseParserBiz.parseProductList("{\"success\":true,\"data\":{\"0\":" + product(7, null)
				+ ",\"1\":" + product(8, "img4") + ",\"2\":" + product(9, null) + ",\"count\":3}}").size());
		// With success false nothing is read, even though data holds an item and a count.
		assertEquals(0, ResponseParserBiz.parseProductList("{\"success\":false,\"data\":{\"0\":" + product(7, null)
				+ ",\"count\":1}}").size());
	}

	@Test
	public void categoriesCartAndSkusFollowTheirKeys() {
		String third = "{\"code\":\"t\",\"id\":41,\"imgbg\":\"\",\"imgicon\":\"\",\"name\":\"leaf\",\"parentid\":4,\"sortid\":1}";
		// The categories nest three levels deep through string replacement. Third is a leaf with
		// id 41. Second copies it with id 4 and name mid, and puts the leaf under its data. First
		// does the same with id 2 and name top, with second under its data.
		String second = third.replace("41", "4").replace("leaf", "mid").replace("}", ",\"data\":{\"count\":1,\"0\":" + third + "}}");
		String first = third.replace("41", "2").replace("leaf", "top").replace("}", ",\"data\":{\"count\":1,\"0\":" + second + "}}");
		List cats = ResponseParserBiz.parseCategories("{\"success\":true,\"data\":{\"0\":" + first + ",\"count\":1}}");
		assertEquals(1, cats.size());
		Category top = (Category) cats.get(0);
		assertEquals(2, top.getId());                                  // the id the lists ask products for
		assertEquals("leaf", top.getSubCategories()[0].getThirdCategories()[0].getName());
		// When there is no data key, parseCategories returns null rather than an empty list.
		assertNull(ResponseParserBiz.parseCategories("{\"success\":true}"));

		String row = "{\"id\":5,\"productid\":\"1001\",\"productname\":\"p\",\"count\":\"2\",\"skuname\":\"[a]\",\"price\":1.5,\"img1\":\"i\"}";
		// This cart data has no count key, yet both rows are read, unlike the product list.
		// productid and count arrive as strings, and count becomes the quantity 2.
		List cart = ResponseParserBiz.parseShopCartList("{\"success\":true,\"data\":{\"0\":" + row + ",\"1\":" + row + "}}");
		assertEquals(2, cart.size());
		assertEquals(5, ((ShopCartPro) cart.get(0)).getCartId());
		assertEquals(2, ((ShopCartPro) cart.get(0)).getQuantity());
		assertEquals(0, ResponseParserBiz.parseShopCartList("{\"success\":false,\"data\":{\"0\":" + row + "}}").size());

		String sku = "{\"id\":1,\"name\":\"[a][b]\",\"stockcount\":4,\"price\":2}";
		// Skus are keyed by their name, the concatenated bracketed values such as [a][b], which is
		// the same shape pickSpecs builds.
		HashMap skus = ResponseParserBiz.parseSkuMap("{\"data\":{\"sku\":\"x\",\"skudata\":{\"0\":" + sku + "}}}");
		assertEquals(4, ((Sku) skus.get("[a][b]")).getStockCount());
		// A skudata that is an empty string gives null. So does a response that has valid skudata
		// but no sku key.
		assertNull(ResponseParserBiz.parseSkuMap("{\"data\":{\"sku\":\"x\",\"skudata\":\"\"}}"));
		assertNull(ResponseParserBiz.parseSkuMap("{\"data\":{\"skudata\":{\"0\":" + sku + ",\"count\":1}}}"));
	}

	@Test
	public void productWithoutSpecsInStockShowsSoldOut() {
		signOut();
		CategoryActivity list = Robolectric.buildActivity(CategoryActivity.class,
				new android.content.Intent().putExtra("cid", 351)).setup().get();  // 龙井, 铁观音, 限量版茶具
		// Category 351 fills both columns with three tiles in total. The tile clicked is the
		// second child of the left column.
		waitFor("teas", () -> children(list, R.id.left_column_layout, R.id.right_column_layout) == 3);
		((ViewGroup) list.findViewById(R.id.left_column_layout)).getChildAt(1).performClick();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				nextStarted(list, GoodsDetailActivity.class)).setup().get();
		// The detail screen hides its content, shows the sold-out layout, and toasts the sold-out
		// message.
		waitFor("sold out", () -> detail.findViewById(R.id.soldOutLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.contentLayout).getVisibility());
		assertEquals("抱歉,该商品已售完", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFalseSuccessIsShownAsAFailure() throws Exception {
		newUser();
		addAddress("收货丁");
		GoodsDetailActivity detail = openProduct(40);
		pickSpecs(detail);
		detail.findViewById(R.id.buyNowButton).performClick();
		OrderActivity order = Robolectric.buildActivity(OrderActivity.class,
				nextStarted(detail, OrderActivity.class)).setup().get();
		// The real key is kept so it can be put back before picking the address, which must
		// succeed.
		String key = Const.loginKey;
		Const.loginKey = "expired";                                       // the server refuses this key
		// The detail screen is still usable after it started OrderActivity. Adding to the cart
		// with the refused key gives the 加入失败 toast.
		pickSpecs(detail);
		popupView(detail).findViewById(R.id.addToCartButton).performClick();
		waitFor("cart refused", () -> "加入失败".equals(ShadowToast.getTextOfLatestToast()));

		Const.loginKey = key;
		pickAddress(order);
		// The key is swapped again only for the submit, so the refusal comes from the order call.
		// The screen then toasts 请先登录 and starts no next screen.
		Const.loginKey = "expired";
		order.findViewById(R.id.submitOrderButton).performClick();
		waitFor("order refused", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(order).getNextStartedActivity());
	}
}
