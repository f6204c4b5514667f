// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a share made
// of a text part (field a) and an image part (field b), the obfuscated names the app uses.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /** Text part. */
    public TextObject a;
    /** Image part. */
    public ImageObject b;
}
