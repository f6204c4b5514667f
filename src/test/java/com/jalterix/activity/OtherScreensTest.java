/*
 * Drives several standalone screens. The contact form picks anonymous chat, member chat or seller
 * registration from the login state and a radio choice. The return screens go back to the shop,
 * and the about page loads a web page. The seller form is mailed through the GreenMail server from
 * the base class. Share buttons are checked through local share API classes that record the last
 * request, and the file picker walks a temporary folder tree. Login state in Const is static, so
 * the contact test sets it explicitly and in order.
 */
package com.jalterix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.jalterix.R;
import com.jalterix.entity.Product;
import com.jalterix.express.ExpressTestBase;
import com.jalterix.util.WeiXinUtil;
import com.jalterix.view.memberview.AnonymousChatActivity;
import com.jalterix.view.memberview.MemberChatActivity;
import com.jalterix.view.investview.InvestDetailActivity;
import com.sina.weibo.sdk.api.share.LocalWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.LocalWXAPI;
import com.tencent.tauth.Tencent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import javax.mail.internet.MimeMessage;

/** Contact, about, seller registration mail, sharing and picking a file. */
public class OtherScreensTest extends ExpressTestBase {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so the picker test
	 * always starts from an empty tree.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void contactLeadsOnAndReturnScreensGoBackToTheShop() throws Exception {
		// Start signed out so the first submit takes the anonymous branch, whatever state an
		// earlier test left in Const.
		signOut();
		ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
		contact.findViewById(R.id.check_buyer).performClick();
		contact.findViewById(R.id.btn_to_next).performClick();
		// An empty message sets an error on the field and starts nothing; the next assertion would
		// fail if an activity had been started here.
		assertEquals("内容不能为空!", ((EditText) contact.findViewById(R.id.input_text)).getError().toString());
		type(contact, R.id.input_text, "请问何时发货");
		contact.findViewById(R.id.btn_to_next).performClick();
		assertEquals(AnonymousChatActivity.class.getName(), waitForStart(contact).getComponent().getClassName());
		signIn("13800000000", "123456");
		// Same screen and same text; only the login state changed, and the target becomes the
		// member chat.
		contact.findViewById(R.id.btn_to_next).performClick();
		assertEquals(MemberChatActivity.class.getName(), waitForStart(contact).getComponent().getClassName());
		contact.findViewById(R.id.check_seller).performClick();
		contact.findViewById(R.id.btn_to_next).performClick();
		assertEquals(SellerRegActivity.class.getName(), waitForStart(contact).getComponent().getClassName());
		// Run through pause, stop and destroy to check that the handler's what-0 messages are
		// removed with the screen and do not keep posting to a destroyed activity.
		ContactActivity left = Robolectric.buildActivity(ContactActivity.class).setup().pause().stop().destroy().get();
		assertFalse(left.handler.hasMessages(0));// the image rotation ends with the screen

		// Both return screens share the btn_index button. It opens the shop and also finishes the
		// screen, so Back does not return to it.
		for (Class<? extends Activity> screen : new Class[] { ContactReturnActivity.class, FeedbackActivity.class }) {
			Activity done = Robolectric.buildActivity(screen).setup().get();
			done.findViewById(R.id.btn_index).performClick();
			assertEquals(ShopActivity.class.getName(), waitForStart(done).getComponent().getClassName());
			assertTrue(done.isFinishing());
		}

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Robolectric records the last URL loaded into the WebView, so the page is checked without
		// any network.
		assertTrue(shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("https://mp.weixin.qq.com/"));
		about.findViewById(R.id.title_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void sellerRegistrationIsMailedToTheConfiguredAddresses() throws Exception {
		// startMail points the mail system properties at a free local port. stopMail runs in
		// finally so the properties are cleared even when an assertion fails.
		GreenMail mail = startMail();
		try {
			SellerRegActivity reg = Robolectric.buildActivity(SellerRegActivity.class).setup().get();
			type(reg, R.id.nameEdit, "王老板");
			type(reg, R.id.phoneEdit, "13712345678");
			type(reg, R.id.urlEdit, "http://tea.example");
			reg.findViewById(R.id.sendBtn).performClick();
			// The screen finishes and shows its toast without waiting for delivery, so the mail
			// check below polls for up to 5 s.
			assertTrue(reg.isFinishing());
			assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
			// mail.to lists two addresses, so two deliveries are expected.
			assertTrue(mail.waitForIncomingEmail(5000, 2));
			MimeMessage got = mail.getReceivedMessages()[0];
			assertEquals("入驻了", got.getSubject());
			assertEquals("app@shop.example", got.getFrom()[0].toString());
			String body = (String) got.getContent();
			assertTrue(body, body.contains("王老板") && body.contains("13712345678") && body.contains("http://tea.example"));
			// The second message's first recipient is the second address. That shows each address
			// gets a message of its own, not one message to both.
			assertEquals("boss@shop.example", mail.getReceivedMessages()[1].getAllRecipients()[0].toString());
		} finally {
			stopMail(mail);
		}
	}

	@Test
	public void sharesReachTheQQWeChatAndWeiboClients() throws Exception {
		QQShareActivity qq = Robolectric.buildActivity(QQShareActivity.class).setup().get();
		// share_ybq shares to Qzone. The bundle holds the title, summary, target URL and five
		// image URLs the screen fills in.
		qq.findViewById(R.id.share_ybq).performClick();
		Bundle qzone = Tencent.lastQzoneShare;
		assertEquals("标题", qzone.getString("title"));
		assertEquals("摘要", qzone.getString("summary"));
		assertEquals("http://www.shop.example", qzone.getString("targetUrl"));
		assertEquals(5, qzone.getStringArrayList("imageUrl").size());
		// The QQ button leads to a login request; only the scope recorded for it is checked.
		qq.findViewById(R.id.share_qq).performClick();
		assertEquals("all", Tencent.lastLoginScope);

		Product product = new Product();
		product.setId(1008);
		product.setName("西湖龙井");
		product.setImages(new String[] { "p1008_0", "p1008_1", "p1008_2" });
		InvestDetailActivity invest = Robolectric.buildActivity(InvestDetailActivity.class,
				new Intent().putExtra("product", product)).setup().get();
		invest.findViewById(R.id.button_wechat_friend).performClick();
		// WeiXinUtil.api is a shared static instance, here a LocalWXAPI that keeps the last
		// request sent.
		SendMessageToWX.Req req = (SendMessageToWX.Req) ((LocalWXAPI) WeiXinUtil.api).lastReq;
		// The WeChat button on the product screen posts to the timeline scene, not to a single
		// chat.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("示例应用", req.message.title);
		assertEquals("关注示例应用微信公众号", req.message.description);
		assertTrue(req.message.mediaObject.webpageUrl.startsWith("http://mp.weixin.qq.com/"));
		assertNotNull(req.message.thumbData);// no cached picture: the app icon

		CallWeibo weibo = Robolectric.buildActivity(CallWeibo.class).setup().get();
		weibo.findViewById(R.id.share_textBtn).performClick();
		// shareApi is a field of CallWeibo. The local API keeps the last multi-message request,
		// which carries both the text and the image bytes.
		SendMultiMessageToWeiboRequest sent = ((LocalWeiboShareAPI) weibo.shareApi).lastRequest;
		assertEquals("http://www.shop.example", sent.multiMessage.textObject.text);
		assertTrue(sent.multiMessage.imageObject.imageData.length > 0);
	}

	@Test
	public void pickedFolderOpensAndPickedFileIsReturned() throws Exception {
		// The tree is box/docs/list.txt. The picker is started in box, given as a file Uri.
		File root = folder.newFolder("box");
		File docs = new File(root, "docs");
		docs.mkdir();
		File file = new File(docs, "list.txt");
		file.createNewFile();
		PickUpFileActivity pick = Robolectric.buildActivity(PickUpFileActivity.class,
				new Intent().setData(Uri.fromFile(root)).putExtra("explorer_title", "选择文件")).setup().get();
		assertEquals("选择文件", pick.getTitle().toString());
		ListView list = pick.getListView();
		assertEquals(2, list.getAdapter().getCount());// back to the parent, docs
		// Item 0 is the row back up, so item 1 is the first real entry: docs the first time,
		// list.txt the second.
		shadowOf(list).performItemClick(1);
		assertEquals(2, list.getAdapter().getCount());// back to box, list.txt
		shadowOf(list).performItemClick(1);
		// Picking a file rather than a folder sets RESULT_OK with that file's Uri and finishes the
		// picker.
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals(file.getPath(), shadowOf(pick).getResultIntent().getData().getPath());
		assertTrue(pick.isFinishing());

		PickUpFileActivity top = Robolectric.buildActivity(PickUpFileActivity.class,
				new Intent().setData(Uri.fromFile(new File("/"))).putExtra("explorer_title", "t")).setup().get();
		// fileItems holds one map per row. The loop passes only if every row at the top of the
		// filesystem carries an info value.
		for (Object row : top.fileItems) {
			assertNotNull(((Map) row).get("info"));// the filesystem root has no parent to go back to
		}
	}
}
