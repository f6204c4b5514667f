/*
 * Shows a web page in a WebView. onCreate reads the address from the "url" Intent extra, then
 * initWebView sets up the view and loads the page. Network images are blocked while the page first
 * loads, and a task on the main thread unblocks them one second later. Links clicked inside the
 * page open in the same view.
 */
package com.jalterix.view.shopview;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;

import java.lang.reflect.Method;

/**
 * 商品详情页 界面
 */
public class ProductWebActivity extends Activity {

	private String url;
	WebView webView;
	
	
	/**
	 * 初始化webview
	 */
	private void initWebView() {
		webView=(WebView) findViewById(R.id.webView);
		
		//通过反射将webview的图层类型设为软件绘制
		try {
			// getMethod looks up the public setLayerType(int, Paint), and the call switches this
			// view to software rendering. Any failure, such as NoSuchMethodException, is printed
			// and ignored, so the page still loads.
			Method method = WebView.class.getMethod("setLayerType", int.class, Paint.class);
			method.setAccessible(true);
			method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		//延迟一秒后恢复加载网络图片
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The Handler is created on the main thread, so this task runs there. It undoes
				// the setBlockNetworkImage(true) further down, which has already taken effect
				// because this task waits 1000 ms.
				webView.getSettings().setBlockNetworkImage(false);// 解决图片不显示
			}
		}, 1000);
		
		webView.getSettings().setBuiltInZoomControls(true);//启用webview内置的缩放控件
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH); //提高渲染的优先级 
    	webView.getSettings().setBlockNetworkImage(true);//把图片加载放在最后
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()
    	webView.getSettings().setAllowFileAccess(true); //设置可以访问文件
    	webView.getSettings().setAppCacheEnabled(true); //设置是否开启H5(APPCACHE)缓存功能
    	webView.getSettings().setSaveFormData(false);//设置webview不保存表单数据
    	webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片
    	webView.loadUrl(url);
    	
    	webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app has handled the link. The link
                // therefore opens in this view instead of being handed elsewhere.
                view.loadUrl(url);//在原视图加载新页面
                return true;
            }
        });
	}
	
	
	/**
	 * 按钮的点击监听器
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.home_btn:
			onBackPressed();
			finish();
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_web);
		CloseActivityUtil.activityList.add(this);//为关闭全部activity添加当前activity
		
		url = getIntent().getStringExtra("url");
		
		initWebView();  //初始化webView

	}
	
}
