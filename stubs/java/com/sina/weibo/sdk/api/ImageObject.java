// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.ImageObject): image part of a
// Weibo share. setImageObject(Bitmap) stores the bitmap as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    /** The image as JPEG bytes, set by setImageObject(Bitmap). */
    public byte[] imageData;

    /** Sets the image; a null bitmap clears it. */
    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
