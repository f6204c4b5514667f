/*
 * Builds every activity of the manifest through Robolectric's full start-up, each with an Intent
 * carrying the extras and flags its real callers pass. It signs in first, so screens that read the
 * login fields in Const find a session. It then walks a table that pairs each activity class with
 * its Intent: it builds each screen, lets the main looper and worker threads run, and checks that
 * a window exists. Entities built once at the top are shared by the screens that need them.
 * Signing out at the end resets the static login state for later tests.
 */
package com.jalterix.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalterix.AppTestBase;
import com.jalterix.entity.Company;
import com.jalterix.entity.Express;
import com.jalterix.entity.Order;
import com.jalterix.entity.Product;
import com.jalterix.entity.ShopCartPro;
import com.jalterix.scan.view.CaptureActivity;
import com.jalterix.view.expressView.*;
import com.jalterix.view.investview.*;
import com.jalterix.view.memberview.*;
import com.jalterix.view.shopview.*;
import com.jalterix.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Every activity of the manifest opens when started with the extras its callers give. */
public class EveryActivityOpensTest extends AppTestBase {

	@Test
	public void everyActivityOpensWithItsCallersExtras() throws Exception {
		// This is the stub server's known account. Const is static, so the login stays set until
		// signOut below; a failure before that line leaves it set for later tests.
		signIn("13800000000", "123456");
		// One product and one order serve several screens. The order goes into a map keyed by
		// position for OrderActivity's "order" extra, and is passed on its own to PaymentActivity
		// and PurchaseActivity.
		Product product = new Product();
		product.setId(1001);
		product.setName("p");
		product.setImages(new String[] { "a", "b", "c" });
		Order order = new Order();
		order.setOid(22);
		order.setOrderNum("n");
		HashMap<Integer, Order> orders = new HashMap<Integer, Order>();
		orders.put(0, order);
		ShopCartPro item = new ShopCartPro();
		HashMap<Integer, ShopCartPro> cart = new HashMap<Integer, ShopCartPro>();
		cart.put(0, item);
		// Each row is {activity class, Intent}. Flags act as modes the screens read:
		// ExpressInfoActivity 3 is the courier registration form, LatticeInfoActivity 5 is editing
		// a point and comes with a Company extra, and ReceiveActivity 1000 is what a shake on the
		// home tab sends. CaptureActivity's "flag" 9 is the value ReceiveActivity's scan button
		// passes.
		Object[][] screens = {
				{ AboutActivity.class, start(AboutActivity.class) }, { CallWeibo.class, start(CallWeibo.class) },
				{ ContactActivity.class, start(ContactActivity.class) },
				{ ContactReturnActivity.class, start(ContactReturnActivity.class) },
				{ FeedbackActivity.class, start(FeedbackActivity.class) },
				{ PickUpFileActivity.class, start(PickUpFileActivity.class).putExtra("explorer_title", "t")
						.setData(Uri.fromFile(RuntimeEnvironment.getApplication().getCacheDir())) },
				{ QQShareActivity.class, start(QQShareActivity.class) },
				{ SellerRegActivity.class, start(SellerRegActivity.class) },
				{ ExpressActivity.class, start(ExpressActivity.class) },
				{ ExpressInfoActivity.class, start(ExpressInfoActivity.class).setFlags(3) },
				{ ExpressScoreActivity.class, start(ExpressScoreActivity.class).putExtra("express", new Express()) },
				{ LatticeActivity.class, start(LatticeActivity.class) },
				{ LatticeInfoActivity.class, start(LatticeInfoActivity.class).setFlags(5).putExtra("company", new Company()) },
				{ RatingActivity.class, start(RatingActivity.class).putExtra("ordernum", "YT1000000001") },
				{ ReceiveActivity.class, start(ReceiveActivity.class).setFlags(1000) },
				{ InvestCartActivity.class, start(InvestCartActivity.class) },
				{ InvestDetailActivity.class, start(InvestDetailActivity.class).putExtra("product", product) },
				{ InvestHistoryActivity.class, start(InvestHistoryActivity.class) },
				{ SureInvestActivity.class, start(SureInvestActivity.class) },
				{ WebActivity.class, start(WebActivity.class).putExtra("title", "t").putExtra("url", "about:blank") },
				{ AccountActivity.class, start(AccountActivity.class) },
				{ AddressMenuActivity.class, start(AddressMenuActivity.class).putExtra("idea", "add") },
				{ AnonymousChatActivity.class, start(AnonymousChatActivity.class) },
				{ ForgetPasswordActivity.class, start(ForgetPasswordActivity.class) },
				{ InvestInfoActivity.class, start(InvestInfoActivity.class) },
				{ MemberChatActivity.class, start(MemberChatActivity.class) },
				{ OptionActivity.class, start(OptionActivity.class) },
				{ OrderListActivity.class, start(OrderListActivity.class) },
				{ OrderStatusActivity.class, start(OrderStatusActivity.class).putExtra("orderId", 22) },
				{ PersonAddress.class, start(PersonAddress.class) },
				{ RegisterActivity.class, start(RegisterActivity.class) },
				{ ShopUserInfoActivity.class, start(ShopUserInfoActivity.class) },
				{ SignInActivity.class, start(SignInActivity.class).putExtra("idea", 997) },
				{ CategoryActivity.class, start(CategoryActivity.class).putExtra("cid", 4) },
				{ GoodsDetailActivity.class, start(GoodsDetailActivity.class).putExtra("product", product) },
				{ OrderActivity.class, start(OrderActivity.class).putExtra("order", orders) },
				{ PayResultActivity.class, start(PayResultActivity.class).putExtra("json",
						"{\"data\":{\"order\":{\"ordernum\":\"n\",\"cash\":1,\"payvaildtime\":\"t\"}}}") },
				{ PaymentActivity.class, start(PaymentActivity.class).putExtra("order", order) },
				{ ProductWebActivity.class, start(ProductWebActivity.class).putExtra("url", "about:blank") },
				{ PurchaseActivity.class, start(PurchaseActivity.class).putExtra("order", order) },
				{ ScanActivity.class, start(ScanActivity.class) },
				{ CaptureActivity.class, start(CaptureActivity.class).putExtra("flag", 9) },
				{ WXPayEntryActivity.class, start(WXPayEntryActivity.class) } };
		// The screens are built one after another in the same test, so any static state a screen
		// leaves behind is seen by the screens after it.
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0], (Intent) screen[1]).setup().get();
			// The condition is already true, so this only idles the main looper once, letting work
			// posted during start-up run before the window check.
			waitFor(screen[0] + " settles", () -> true);
			assertNotNull(screen[0] + " has a window", activity.getWindow().getDecorView());
		}
		signOut();
	}

	/**
	 * Explicit Intent on the application context. Intent's putExtra, setFlags and setData return
	 * the same Intent, which lets the table chain them.
	 */
	private static Intent start(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}
}
