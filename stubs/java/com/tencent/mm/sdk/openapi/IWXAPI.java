// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI): the API handle the app
// gets from WXAPIFactory. The only implementation is LocalWXAPI (see there).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    void unregisterApp();
}
