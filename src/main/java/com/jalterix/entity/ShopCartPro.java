/*
 * Serializable value holder for one shopping-cart line: cart-line id, product id and name,
 * quantity, specification, unit price and image name. Several getters return the same field under
 * different names without computing anything, so one setter changes every alias at once.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 购物车中的一行
 *
 * ResponseParserBiz 用接口字段名赋值, 购物车/订单界面用另一套名字读取, 同一个值只存一份:
 * id          -> setId          = getId = getCartId (购物车行id, 删除时的 cid)
 * productname -> setProductName = getName = getProductName
 * count       -> setCount       = getCount = getQuantity
 * skuname     -> setSkuName     = getStyle = getSpec
 * img1        -> setImg1        = getImageName = getImageKey
 */
public class ShopCartPro implements Serializable {

	/**
	 * Fixed version id so serialized cart lines stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 购物车行id
	private int id;
	private int productId;
	private String productName;
	private int count;
	// 规格
	private String skuName;
	// 单价
	private double price;
	// 商品图片名
	private String img1;

	/**
	 * The empty constructor lets the parser create the line first and fill it one field at a time.
	 */
	public ShopCartPro() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCartId() {
		return id;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getCount() {
		return count;
	}

	public int getQuantity() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStyle() {
		return skuName;
	}

	public String getSpec() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getImageName() {
		return img1;
	}

	public String getImageKey() {
		return img1;
	}

	public void setImg1(String img1) {
		this.img1 = img1;
	}

	@Override
	public String toString() {
		// Prints the raw field names such as skuName and img1, not the getter aliases.
		return "ShopCartPro [id=" + id + ", productId=" + productId
				+ ", productName=" + productName + ", count=" + count
				+ ", skuName=" + skuName + ", price=" + price + ", img1="
				+ img1 + "]";
	}
}
