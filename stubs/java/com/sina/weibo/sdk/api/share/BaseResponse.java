// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.BaseResponse): the result of
// a share. errCode is 0 ok, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;
    public static final int ERR_FAIL = 2;

    /** Error code. */
    public int errCode;
}
