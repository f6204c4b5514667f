package com.jalterix.entity;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 商品
 *
 * ResponseParserBiz 用接口字段名赋值, 界面和 Serializer 用另一套名字读取, 同一个值只存一份:
 * saleprice -> setSalePrice = getPrice/setPrice
 * img1      -> setImg1      = getCode/setCode (商品图片名)
 * img2..4   -> setImages    = getTags/setTags (大图图片名)
 * shortdesc -> setShortDesc = getImage/setImage (商品简介)
 * urllink   -> setUrlLink   = getDetail/setDetail
 * stockcount-> setStockCount= getStock/setStock
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	// 售价
	private double price;
	// 商品图片名(img1)
	private String code;
	// 大图图片名(img2, img3, img4)
	private String[] tags;
	// 商品简介(shortdesc)
	private String image;
	// 详情链接(urllink)
	private String detail;
	// 规格(sku)
	private String brand;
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

	public void setSalePrice(double salePrice) {
		this.price = salePrice;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImg1(String img1) {
		this.code = img1;
	}

	public String[] getTags() {
		return tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setImages(String[] images) {
		this.tags = images;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setShortDesc(String shortDesc) {
		this.image = shortDesc;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setUrlLink(String urlLink) {
		this.detail = urlLink;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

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
		return "Product [id=" + id + ", name=" + name + ", price=" + price
				+ ", code=" + code + ", tags=" + Arrays.toString(tags)
				+ ", image=" + image + ", detail=" + detail + ", brand="
				+ brand + ", stock=" + stock + ", hotSale=" + hotSale
				+ ", latest=" + latest + ", specialOffer=" + specialOffer
				+ ", recommended=" + recommended + "]";
	}
}
