// Stand-in for the Tencent QQ SDK (com.tencent.tauth.UiError): error passed to
// IUiListener.onError. The app reads only field c, the error message.
package com.tencent.tauth;

public class UiError {
    /** Error message. */
    public final String c;

    public UiError(String message) {
        this.c = message;
    }

    @Override
    public String toString() {
        return "UiError: " + c;
    }
}
