// Stand-in for the Sina Weibo SDK's IWeiboShareAPI implementation
// (com.sina.weibo.sdk.api.share). There is no Weibo client here, so nothing is sent:
// registerApp and sendRequest only record what the app passed and return false, and no
// response ever comes back by itself. handleWeiboResponse answers the handler only when the
// intent carries the int extra EXTRA_ERR_CODE (a test can put it there); otherwise it does
// nothing and returns false.
// A test reads ((LocalWeiboShareAPI) api).lastRequest to see the last request the app built.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class LocalWeiboShareAPI implements IWeiboShareAPI {
    /** Int extra read by handleWeiboResponse as the response's error code (BaseResponse.errCode). */
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    /** App key given to WeiboShareSDK.createWeiboAPI. */
    public final String appKey;
    /** True once registerApp() was called. */
    public boolean registered;
    /** Last request given to sendRequest. */
    public SendMultiMessageToWeiboRequest lastRequest;

    LocalWeiboShareAPI(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean registerApp() {
        registered = true;
        return false;
    }

    @Override
    public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
        lastRequest = request;
        return false;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
        handler.onResponse(response);
        return true;
    }
}
