// Stand-in for the Tencent QQ SDK (com.tencent.tauth.UiError): error passed to
// IUiListener.onError. The app reads only the error message.
package com.tencent.tauth;

public class UiError {
    /** Error message. */
    public final String errorMessage;

    /**
     * This stub takes only a message; the QQ SDK's UiError also carries errorCode and errorDetail.
     */
    public UiError(String message) {
        this.errorMessage = message;
    }

    @Override
    public String toString() {
        return "UiError: " + errorMessage;
    }
}
