/*
 * Shows a web page whose title and URL arrive as the intent extras "title" and "url". onCreate
 * reads the extras, attaches a popup menu to the menu icon, and switches the WebView to software
 * layer rendering through reflection. It then applies the settings and only after that calls
 * setupWebView to set the title and load the page. Network images start out blocked, and a handler
 * unblocks them one second later.
 */
package com.jalterix.view.investview;

import com.jalterix.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jalterix.util.CloseActivityUtil;
import com.jalterix.view.customview.Menu;

import java.lang.reflect.Method;

public class WebActivity extends Activity  {
	WebView webView;
	TextView titleView;
	String url;
	String title;
	Menu menu;

	/**
	 * Runs last in onCreate, after title and url are read and the settings are applied, so the
	 * page loads with the final settings.
	 */
	private void setupWebView() {
		titleView.setText(title);
		
		// Overriding URL loading and returning true makes every followed link load inside this
		// same WebView instead of being handed to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 重新加载网页
				view.loadUrl(url);
				// 返回true
				return true;
			}
		});
		
		webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed() {
		// Back destroys the WebView and then closes the activity, so back does not step through
		// page history.
		webView.destroy();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		CloseActivityUtil.activityList.add(this);
		
		titleView=(TextView) findViewById(R.id.web_title_txt);
		menu=new Menu(WebActivity.this, 0);
		Intent intent=getIntent();
		title=intent.getStringExtra("title");
		url=intent.getStringExtra("url");
		
		webView=(WebView) findViewById(R.id.web_view);
		final ImageView imageView=(ImageView) findViewById(R.id.web_menu);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				PopupMenu popupMenu=new PopupMenu(WebActivity.this, imageView);
				popupMenu.getMenuInflater().inflate(R.menu.menu_web, popupMenu.getMenu());
				// Returns false for every item, so menu taps are not handled here.
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem arg0) {
						return false;
					}
				});
				popupMenu.show();
			}
		});
		
		try {
			// Looks up setLayerType(int, Paint) and calls it with LAYER_TYPE_SOFTWARE and a null
			// Paint. Any exception is printed and ignored, so the setup and page load still go on.
			Method m = WebView.class.getMethod("setLayerType", new Class[] {
					int.class, Paint.class });
			m.setAccessible(true);
			m.invoke(webView, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs one second later on the thread that called onCreate and lifts the image block set
		// below. The page text can therefore render before network images are fetched.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				webView.getSettings().setBlockNetworkImage(false);
			};
		}, 1000);
		webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小 controler
		webView.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		// Runs synchronously, so the block is in place well before the delayed runnable above
		// clears it.
		webView.getSettings().setBlockNetworkImage(true);// 是否显示网络图像
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webView.getSettings().setAllowFileAccess(true);// 设置可以访问文件
		webView.getSettings().setAppCacheEnabled(true);// 启用缓存
		webView.getSettings().setSaveFormData(false);// 是否保存表单数据
		webView.getSettings().setLoadsImagesAutomatically(true);// 是否自动加载图片
		webView.getSettings().setSupportZoom(true);// 是否可以缩放
		
		setupWebView();
	}
	
}
