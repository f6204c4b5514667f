// Stand-in for the Tencent QQ SDK (com.tencent.tauth.Tencent): only the members the app
// calls.
// There is no QQ client here, so nothing is sent anywhere. Each call keeps what the app asked
// for in a static field (so a test can read it) and then answers the listener at once with
// onError(new UiError("QQ is not installed ...")). It never calls onComplete or onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    /** Message given to the listener's onError on every call. */
    public static final String NOT_INSTALLED = "QQ is not installed (stand-in SDK, nothing was sent)";

    /** App id passed to the last createInstance. */
    public static String lastAppId;
    /** Scope passed to the last login call. */
    public static String lastLoginScope;
    /** Copy of the params of the last share-to-QQ call. */
    public static Bundle lastQQShare;
    /** Copy of the params of the last share-to-Qzone call. */
    public static Bundle lastQzoneShare;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        lastAppId = appId;
        return new Tencent();
    }

    /** Login with the given scope. */
    public void login(Activity activity, String scope, IUiListener listener) {
        lastLoginScope = scope;
        notInstalled(listener);
    }

    /** Share to QQ. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQShare = params == null ? null : new Bundle(params);
        notInstalled(listener);
    }

    /** Share to Qzone. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneShare = params == null ? null : new Bundle(params);
        notInstalled(listener);
    }

    private static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(NOT_INSTALLED));
        }
    }
}
