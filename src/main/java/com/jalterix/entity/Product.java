/*
 * Serializable value holder for one product: id, name, price, image names, description, link,
 * specification text, stock and four boolean listing flags. Pairs of setters write one field under
 * two names, so price, imageName and stock each hold whatever was set last.
 */
package com.jalterix.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 商品
 *
 * ResponseParserBiz 用接口字段名赋值, 界面和 Serializer 用另一套名字读取, 同一个值只存一份:
 * saleprice -> setSalePrice = getPrice/setPrice
 * img1      -> setImg1      = getImageName/setImageName (商品图片名)
 * stockcount-> setStockCount= getStock/setStock
 */
public class Product implements Serializable {

	/**
	 * Fixed version id so serialized products stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	// 售价
	private double price;
	// 商品图片名(img1)
	private String imageName;
	// 大图图片名(img2, img3, img4)
	private String[] images;
	// 商品简介(shortdesc)
	private String shortDesc;
	// 详情链接(urllink)
	private String urlLink;
	// 规格(sku)
	private String sku;
	// 库存(stockcount)
	private int stock;
	private boolean hotSale;
	private boolean latest;
	private boolean specialOffer;
	private boolean recommended;

	public Product() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * Writes price, the only price this class keeps.
	 */
	public void setSalePrice(double salePrice) {
		this.price = salePrice;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImg1(String img1) {
		this.imageName = img1;
	}

	public String[] getImages() {
		return images;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show up through
	 * getImages and toString.
	 */
	public void setImages(String[] images) {
		this.images = images;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getUrlLink() {
		return urlLink;
	}

	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	/**
	 * Writes the same stock as setStock.
	 */
	public void setStockCount(int stockCount) {
		this.stock = stockCount;
	}

	public void setHotSale(boolean hotSale) {
		this.hotSale = hotSale;
	}

	public void setLatest(boolean latest) {
		this.latest = latest;
	}

	public void setSpecialOffer(boolean specialOffer) {
		this.specialOffer = specialOffer;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the image names one by one and yields "null" when no array was
		// set.
		return "Product [id=" + id + ", name=" + name + ", price=" + price
				+ ", imageName=" + imageName + ", images=" + Arrays.toString(images)
				+ ", shortDesc=" + shortDesc + ", urlLink=" + urlLink + ", sku="
				+ sku + ", stock=" + stock + ", hotSale=" + hotSale
				+ ", latest=" + latest + ", specialOffer=" + specialOffer
				+ ", recommended=" + recommended + "]";
	}
}
