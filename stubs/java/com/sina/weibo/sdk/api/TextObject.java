// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.TextObject): text part of a Weibo
// share. Field g (the obfuscated name the app uses) is the text.
package com.sina.weibo.sdk.api;

public class TextObject {
    /** The text. */
    public String g;

    @Override
    public String toString() {
        return "TextObject{text=" + g + "}";
    }
}
