/*
 * Browses the shop while signed out: the home tab's paged product columns and category grid, and
 * the category tab's three-level filter popup. It also covers the product detail with its spec
 * popup, sharing, and the double back press that exits. Listeners, popups and worker threads have
 * no public handle, so the tests read private fields through field() and call listeners directly.
 * Two tests detach and reattach a fragment to check that the old image worker thread stops and a
 * new one loads images again. Names, ids and counts come from the stub server's seed data.
 */
package com.jalterix.shop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jalterix.R;
import com.jalterix.activity.ShopActivity;
import com.jalterix.entity.ThirdCategory;
import com.jalterix.util.BitmapUtil;
import com.jalterix.util.WeiXinUtil;
import com.jalterix.view.shopview.CategoryActivity;
import com.jalterix.view.shopview.CategoryFragment;
import com.jalterix.view.shopview.GoodsDetailActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home, category tab, product detail, share and exit, run from the screens the user opens. */
public class ShopBrowseTest extends ShopTestBase {

	/**
	 * Casts without checks, so a view whose drawable is not a BitmapDrawable fails here with a
	 * ClassCastException.
	 */
	static Bitmap bitmap(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void homePagesTheRootCategoryReloadsAndOpensATile() throws Exception {
		signOut();
		ShopActivity shop = startShop();
		int[] columns = { R.id.first_column, R.id.second_column };
		// One page is ten tiles spread over the two columns.
		waitFor("first page", () -> children(shop, columns) == 10);
		View tile = ((ViewGroup) shop.findViewById(R.id.first_column)).getChildAt(0);
		assertEquals("植萃洗发水", text(tile, R.id.product_name));
		// The overlay turns invisible once the tile's image has loaded, so the bitmap is read only
		// after that.
		waitFor("image", () -> tile.findViewById(R.id.overlay).getVisibility() == View.INVISIBLE);
		assertNotNull(bitmap(tile.findViewById(R.id.product_image)));

		PullToRefreshBase scroll = (PullToRefreshBase) shop.findViewById(R.id.home_refresh_scroll);
		// The listener is private, so the test calls its pull methods rather than dragging the
		// view.
		PullToRefreshBase.OnRefreshListener2 pull = field(scroll, "mOnRefreshListener2");
		pull.onPullUpToRefresh(scroll);
		// Pull-up appends the next page (10 + 10 = 20 tiles); pull-down reloads from the first
		// page, back to 10.
		waitFor("second page", () -> children(shop, columns) == 20);
		pull.onPullDownToRefresh(scroll);
		waitFor("first page again", () -> children(shop, columns) == 10);

		((ViewGroup) shop.findViewById(R.id.category_grid)).getChildAt(0).performClick();
		Intent open = nextStarted(shop, CategoryActivity.class);
		// The first grid cell must open category 4, whose list shows three products.
		assertEquals(4, open.getIntExtra("cid", -1));
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
		waitFor("products of 日用品", () -> children(category, R.id.left_column_layout, R.id.right_column_layout) == 3);
		assertEquals("植萃洗发水", text(category, R.id.goods_title));
	}

	@Test
	public void categoryTabFilterPicksTheLastLeafOfThreeLevels() throws Exception {
		signOut();
		ShopActivity shop = startShop();
		((RadioButton) shop.findViewById(R.id.tabCategory)).setChecked(true);
		int[] columns = { R.id.left_column, R.id.right_column };
		waitFor("all products", () -> shop.findViewById(R.id.left_column) != null && children(shop, columns) == 10);
		Fragment tab = null;
		// If the manager holds more than one CategoryFragment, the last one found is used.
		for (Fragment f : shop.getFragmentManager().getFragments()) {
			if (f instanceof CategoryFragment) {
				tab = f;
			}
		}
		PopupWindow popup = field(tab, "categoryPopup");
		// The popup may already be open when the tab first shows, so the button is pressed only
		// when it is closed.
		if (!popup.isShowing()) {
			shop.findViewById(R.id.button_filter).performClick();
		}
		assertTrue(popup.isShowing());
		ListView first = popup.getContentView().findViewById(R.id.list_category);
		ListView second = popup.getContentView().findViewById(R.id.list_sub_category);
		assertEquals(5, first.getAdapter().getCount());          // 全部 + four first-level categories
		clickItem(first, 1);                                      // 日用百货
		assertEquals(3, second.getAdapter().getCount());         // 全部, 日用品, 婴儿用品
		clickItem(second, 1);                                     // 日用品: its leaves
		assertEquals(3, second.getAdapter().getCount());         // 全部, 洗护用品, 纸品家清
		popup.dismiss();                                          // closed on the leaves and opened again
		shop.findViewById(R.id.button_filter).performClick();
		assertTrue(popup.isShowing());
		clickItem(second, 2);                                     // 纸品家清
		// Choosing a leaf closes the popup and loads only that leaf's products.
		assertFalse(popup.isShowing());
		waitFor("products of 纸品家清", () -> children(shop, columns) == 1);
		assertEquals("原木抽纸", text(shop, R.id.productName));

		shop.findViewById(R.id.button_filter).performClick();    // the leaves still shown; back to the first level
		clickItem(first, 1);
		clickItem(second, 2);                                     // 婴儿用品: its leaves
		// Position 1 is the first real leaf after the all entry; id 118 shows the list was
		// refilled from the second child.
		assertEquals(118, ((ThirdCategory) second.getAdapter().getItem(1)).getId());
		clickItem(second, 2);                                     // 纸尿裤
		waitFor("products of 纸尿裤", () -> children(shop, columns) == 1 && "轻薄纸尿裤".equals(text(shop, R.id.productName)));
	}

	@Test
	public void homeMadeAgainKeepsOneGridOneBannerAndEndsItsImageWorker() throws Exception {
		signOut();
		ShopActivity shop = startShop();
		int[] columns = { R.id.first_column, R.id.second_column };
		waitFor("first page", () -> children(shop, columns) == 10);
		FragmentManager fm = shop.getFragmentManager();
		Fragment home = fm.findFragmentByTag("fragment1");
		// The thread is taken before detaching, so the test watches the old worker rather than one
		// a recreated view starts.
		Thread worker = field(home, "imageThread");
		fm.beginTransaction().detach(home).commitNow();
		waitFor("home worker ends", () -> !worker.isAlive());
		fm.beginTransaction().attach(home).commitNow();
		waitFor("first page again", () -> children(shop, columns) == 10);
		// After reattaching, the grid and banner must not be doubled: still 8 cells and 3 pages.
		assertEquals(8, ((ViewGroup) shop.findViewById(R.id.category_grid)).getChildCount());
		assertEquals(3, ((ViewPager) shop.findViewById(R.id.img_pager)).getAdapter().getCount());
		View tile = ((ViewGroup) shop.findViewById(R.id.first_column)).getChildAt(0);
		waitFor("image from the new worker", () -> tile.findViewById(R.id.overlay).getVisibility() == View.INVISIBLE);

		// the home lists: back from the leaves to the first level, the second level acts as such
		View lists = ((PopupWindow) field(home, "categoryPopup")).getContentView();
		// The home popup's lists use different ids from the category tab's popup.
		ListView first = lists.findViewById(R.id.first_category_list);
		ListView second = lists.findViewById(R.id.second_category_list);
		clickItem(first, 1);                                      // 日用百货
		clickItem(second, 1);                                     // 日用品: its leaves
		clickItem(first, 1);
		clickItem(second, 2);                                     // 婴儿用品: its leaves
		assertEquals(118, ((ThirdCategory) second.getAdapter().getItem(1)).getId());
	}

	@Test
	public void categoryTabMadeAgainAndListClosedEndTheirImageWorkers() throws Exception {
		signOut();
		ShopActivity shop = startShop();
		FragmentManager fm = shop.getFragmentManager();
		((RadioButton) shop.findViewById(R.id.tabCategory)).setChecked(true);
		waitFor("category tab", () -> shop.findViewById(R.id.left_column) != null
				&& children(shop, R.id.left_column, R.id.right_column) == 10);
		Fragment tab = null;
		for (Fragment f : fm.getFragments()) {
			if (f instanceof CategoryFragment) {
				tab = f;
			}
		}
		// As on the home tab, the thread is read before detaching so its end can be checked.
		Thread loader = field(tab, "loaderThread");
		fm.beginTransaction().detach(tab).commitNow();
		waitFor("category worker ends", () -> !loader.isAlive());
		fm.beginTransaction().attach(tab).commitNow();
		waitFor("all products again", () -> children(shop, R.id.left_column, R.id.right_column) == 10);
		View cell = ((ViewGroup) shop.findViewById(R.id.left_column)).getChildAt(0);
		waitFor("image from the new worker", () -> cell.findViewById(R.id.container).getVisibility() == View.INVISIBLE);

		ActivityController<CategoryActivity> list = Robolectric.buildActivity(CategoryActivity.class,
				new Intent().putExtra("cid", 351)).setup();
		Thread listWorker = field(list.get(), "imageThread");
		list.destroy();
		waitFor("list worker ends", () -> !listWorker.isAlive());
	}

	@Test
	public void productDetailShowsPricePicturesSpecsAndPopupControls() throws Exception {
		signOut();
		GoodsDetailActivity detail = openProduct(128);                 // 乳清蛋白粉: flavour x size
		assertEquals("乳清蛋白粉", text(detail, R.id.titleText));
		assertEquals("￥268.0", text(detail, R.id.priceText));
		assertEquals(" 健身增肌", text(detail, R.id.summaryText));
		ViewPager pictures = detail.findViewById(R.id.mainImage);
		waitFor("big pictures", () -> pictures.getAdapter() != null);
		assertEquals(3, pictures.getAdapter().getCount());
		View popup = popupView(detail);
		assertNotNull(bitmap(popup.findViewById(R.id.popupImage)));      // from the list screen's cache

		String sku = pickSpecs(detail);
		// The sku table is keyed by index strings "0", "1" and so on. The loop finds the row whose
		// name matches the picked spec and checks its stock count.
		JSONObject skus = call("PRODUCT/get.ashx", "&pid=1018").getJSONObject("data").getJSONObject("skudata");
		for (int i = 0; i < skus.length(); i++) {
			if (skus.getJSONObject("" + i).getString("name").equals(sku)) {
				assertEquals("库存:" + skus.getJSONObject("" + i).getInt("stockcount"), text(popup, R.id.stockText));
			}
		}
		// Worked numbers: the 5-pound size costs ￥568.0 and every other size ￥268.0.
		assertEquals(sku.endsWith("[5磅]") ? "￥568.0" : "￥268.0", text(popup, R.id.popupPriceText));
		popup.findViewById(R.id.popupAddButton).performClick();
		assertEquals("2", text(popup, R.id.popupQuantityText));
		popup.findViewById(R.id.popupMinusButton).performClick();
		assertEquals("1", text(popup, R.id.popupQuantityText));
		// The page has its own quantity counter, separate from the popup's.
		detail.findViewById(R.id.quantityAddButton).performClick();
		assertEquals("2", text(detail, R.id.quantityDisplay));
		detail.findViewById(R.id.quantityMinusButton).performClick();
		assertEquals("1", text(detail, R.id.quantityDisplay));
		popup.findViewById(R.id.popupCancelButton).performClick();
		// The cancel button must close the private spec popup.
		assertFalse(((PopupWindow) field(detail, "popupWindow")).isShowing());
	}

	@Test
	public void shareToWeChatAndQqThenLeaveWithTwoBacks() throws Exception {
		signOut();
		GoodsDetailActivity detail = openProduct(40);                  // 植萃洗发水
		View panel = detail.findViewById(R.id.hiddenLayout);
		detail.findViewById(R.id.shareButton).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		detail.findViewById(R.id.weixinShareButton).performClick();
		// The WeChat api keeps the last request it was given. Its thumbnail must equal the bytes
		// cached for product 1001, which backs product 40.
		SendMessageToWX.Req req = (SendMessageToWX.Req) ((LocalWXAPI) WeiXinUtil.api).lastReq;
		assertEquals("远景乐购宝", req.message.title);
		assertArrayEquals(BitmapUtil.readFileBytes(detail.getExternalCacheDir() + "/shop/1001"), req.message.thumbData);
		detail.findViewById(R.id.qqShareButton).performClick();
		assertEquals("植萃洗发水", Tencent.lastQQShare.getString("title"));
		assertTrue(Tencent.lastQQShare.getString("imageUrl").endsWith("IMAGE/get.ashx?n=p1001_3"));
		detail.findViewById(R.id.shareCancelButton).performClick();
		assertEquals(View.INVISIBLE, panel.getVisibility());

		ShopActivity shop = startShop();
		// The first back press only warns with a toast; the second finishes the activity.
		shop.onBackPressed();
		assertEquals("再点一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(shop.isFinishing());
		shop.onBackPressed();
		assertTrue(shop.isFinishing());
	}
}
