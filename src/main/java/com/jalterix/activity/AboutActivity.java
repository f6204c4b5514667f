/*
 * Shows a fixed web page inside a WebView, with a back arrow in the title bar. onCreate registers
 * the activity in CloseActivityUtil.activityList and wires the back arrow. initWebView then
 * configures the WebView, loads the page and keeps any link the page follows inside the same view.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalterix.R;
import com.jalterix.util.CloseActivityUtil;
import com.jalterix.util.GlobalVar;

import java.lang.reflect.Method;

public class AboutActivity extends Activity {
	WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		CloseActivityUtil.activityList.add(this);
		Log.i("bm", "" + GlobalVar.avatarBitmap);	
		ImageView titleBack=(ImageView)findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) {
				AboutActivity.this.onBackPressed();
				
				AboutActivity.this.finish();
				
			}
		});
		initWebView();
		
	}
	private void initWebView()
	{
		webView=(WebView)findViewById(R.id.web_view);

		// Switch the WebView to a software layer through reflection
		Method method = null;
		try 
		{
			// Looked up by reflection so that a missing method ends in the catch block instead of
			// a crash; any failure is only printed and the view keeps its default layer.
			method = WebView.class.getMethod("setLayerType", int.class, Paint.class);
			method.setAccessible(true);
			method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Images are blocked while the page loads and allowed again after a second
		Handler handler=new Handler();
		// Runs one second later on the thread that created the Handler, after the image block set
		// below has taken effect, so network images start loading only then.
		handler.postDelayed(new Runnable() 
		{
			
			@Override
			public void run() {

			webView.getSettings().setBlockNetworkImage(false);

			}
		}, 1000);
		
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		
		
		webView.loadUrl("https://mp.weixin.qq.com/s?__biz=MzAwMjAxNDI4OQ==&mid=206307298&idx=1&sn=8f52aca843848c6ab8463eaf0a476792#rd");
		
		// Registered after loadUrl; from then on every link the page opens is loaded in this same
		// WebView rather than handed to another app.
		webView.setWebViewClient(new WebViewClient() 
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView that this code has handled the load itself.
				return true;
			}
		});
		
	}

}
