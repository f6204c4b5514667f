// Stand-in for the WeChat SDK's IWXAPI implementation (com.tencent.mm.sdk.openapi). There is
// no WeChat client here, so nothing is sent: registerApp and sendReq only record what the app
// passed and return false ("not done"), as the SDK does when WeChat is not installed.
// A test reads ((LocalWXAPI) api).lastReq to see the last request the app built.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class LocalWXAPI implements IWXAPI {
    /** App id given to WXAPIFactory.createWXAPI. */
    public final String appId;
    /** App id given to the last registerApp, null after unregisterApp. */
    public String registeredAppId;
    /** Last request given to sendReq. */
    public BaseReq lastReq;

    LocalWXAPI(String appId) {
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return false;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        lastReq = req;
        return false;
    }

    @Override
    public void unregisterApp() {
        registeredAppId = null;
    }
}
