/*
 * Stores products, investments and orders as three XML files in the app cache directory and reads
 * them back, leaving conversion to and from XML documents to Serializer. Each save replaces its
 * file with the given list, and a null list leaves the existing file untouched. Loads pass on
 * Serializer's DocumentException to the caller.
 */
package com.jalterix.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * 离线缓存：商品、投资、订单存为xml
 * */

public class CacheUtil {
	private static final String PRODUCTS_FILE = "products.xml";
	private static final String INVESTS_FILE = "invests.xml";
	private static final String ORDERS_FILE = "orders.xml";

	private static String cachePath(Context context, String name) {
		// Files live under getCacheDir, which the system may clear when storage runs low, so
		// cached lists can disappear between runs.
		return new File(context.getCacheDir(), name).getAbsolutePath();
	}

	public static List loadProducts(Context context) throws DocumentException {
		Document document = Serializer.readDocument(cachePath(context, PRODUCTS_FILE));
		return Serializer.parseProducts(document);
	}

	public static void saveProducts(Context context, List products) throws IOException {
		if (products == null) {
			return;
		}
		Document document = Serializer.toProductsDocument(products);
		Serializer.writeDocument(document, cachePath(context, PRODUCTS_FILE));
	}

	public static List loadInvests(Context context) throws DocumentException {
		Document document = Serializer.readDocument(cachePath(context, INVESTS_FILE));
		return Serializer.parseInvests(document);
	}

	public static void saveInvests(Context context, List invests) throws IOException {
		if (invests == null) {
			return;
		}
		Document document = Serializer.toInvestsDocument(invests);
		// Unlike the other two saves, a null document from Serializer also skips the write here.
		if (document == null) {
			return;
		}
		Serializer.writeDocument(document, cachePath(context, INVESTS_FILE));
	}

	public static List loadOrders(Context context) throws DocumentException {
		Document document = Serializer.readDocument(cachePath(context, ORDERS_FILE));
		return Serializer.parseOrders(document);
	}

	public static void saveOrders(Context context, List orders) throws IOException {
		if (orders == null) {
			return;
		}
		Document document = Serializer.toOrdersDocument(orders);
		Serializer.writeDocument(document, cachePath(context, ORDERS_FILE));
	}
}
