// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest):
// the share request. Field a = transaction id, field b = the message (obfuscated names the
// app uses).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {
    /** Transaction id. */
    public String a;
    /** The message to share. */
    public WeiboMultiMessage b;
}
