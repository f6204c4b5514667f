// Stand-in for the Tencent QQ SDK (com.tencent.tauth.IUiListener): the result callback the
// app implements. With the stand-in Tencent only onError is ever called.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
