// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.TextObject): text part of a Weibo
// share.
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text. */
    public String text;

    @Override
    public String toString() {
        return "TextObject{text=" + text + "}";
    }
}
