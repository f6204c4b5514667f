// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): hands out a
// LocalWXAPI, which sends nothing (there is no WeChat client here).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }
}
