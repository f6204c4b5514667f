// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.WeiboMultiMessage): a share made
// of a text part and an image part.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    /** Text part. */
    public TextObject textObject;
    /** Image part. */
    public ImageObject imageObject;
}
