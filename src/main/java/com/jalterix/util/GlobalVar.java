/*
 * Mutable static fields shared between screens. They hold the category, cart and buy-now order
 * flags, the cached avatar bitmap and a product URL, and none of them are synchronized.
 */
package com.jalterix.util;

import android.graphics.Bitmap;

/**
 * 全局变量
 * */

public class GlobalVar {

	public static int rootCategoryId;
	public static boolean flagB;
	public static boolean isCartOrder;
	public static boolean isBuyNow;
	public static boolean orderFromCart;
	public static boolean cartOrderStarted;
	public static boolean avatarBitmapLoaded;
	public static Bitmap avatarBitmap;
	public static String productUrl;
}
