// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq): common base of the
// requests given to IWXAPI.sendReq; holds the transaction id.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
