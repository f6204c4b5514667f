/*
 * Shares a fixed text link and the bitmap shown in the shareImage view to Weibo through the Weibo
 * share SDK, and reports the outcome as a toast. onCreate creates and registers the share API and
 * wires the button to shareContent(true, true). When the activity is being recreated, it passes
 * the launch intent to the SDK. Results that arrive later come through onNewIntent, which hands
 * them to handleWeiboResponse and so to onResponse.
 */
package com.jalterix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalterix.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class CallWeibo extends Activity implements IWeiboHandler.Response
{
	
	
	IWeiboShareAPI shareApi;
	ImageView imageView;
	private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text ="http://www.shop.example";
        return textObject;
    }
	/**
	 * Builds one WeiboMultiMessage holding only the requested parts and sends it. imageView must
	 * already be set, because createImageObject reads it.
	 */
	final void shareContent(boolean shareText, boolean shareImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (shareText) {
            weiboMessage.textObject = createTextObject();
        }
        if (shareImage) {
            weiboMessage.imageObject = createImageObject();
        }
        // Creates a separate TextObject that is used only for this log line.
        String text = createTextObject().toString();
        
        Log.i("weibo", "text="+text);
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id of this request.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        shareApi.sendRequest(CallWeibo.this, request);
    }
	 private ImageObject createImageObject() {
	        ImageObject imageObject = new ImageObject();
	        // The cast needs the view to hold a BitmapDrawable; if no image is set, getDrawable
	        // returns null and getBitmap throws.
	        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
	        imageObject.setImageObject(drawable.getBitmap());
	        return imageObject;
	    }

	
	@Override
	 public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode) {
        // Error codes other than 0, 1 and 2 show no toast.
        case 0:
            Toast.makeText(this, "ERR_OK", Toast.LENGTH_LONG).show();
            break;
        case 1:
            Toast.makeText(this, "ERR_CANCEL", Toast.LENGTH_LONG).show();
            break;
        case 2:
            Toast.makeText(this, "ERR_FAIL", Toast.LENGTH_LONG).show();
            break;
        }
    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calltweibo);
		Button share_textBtn=(Button)findViewById(R.id.share_textBtn);
		imageView=(ImageView)findViewById(R.id.shareImage);
		
		shareApi=WeiboShareSDK.createWeiboAPI(CallWeibo.this, "YOUR_WEIBO_APP_KEY");
		shareApi.registerApp();
		
		
		 // Only when the activity is recreated is the original launch intent passed back to the
		 // SDK.
		 if (savedInstanceState != null) {
	            shareApi.handleWeiboResponse(getIntent(), CallWeibo.this);
	        }
		 
		share_textBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
	            shareContent(true, true);
				
			}
		});
		
		
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    shareApi.handleWeiboResponse(intent, CallWeibo.this);
	}
	

}
