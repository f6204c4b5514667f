/*
 * Plain holder for one specification entry: id, name, stock count and price, each set through its
 * own setter; name, stock count and price can be read back.
 */
package com.jalterix.entity;

/**
 * 商品规格(skudata 中的一项)
 */
public class Sku {

	private int id;
	private String name;
	private int stockCount;
	private double price;

	public Sku() {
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

	public int getStockCount() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
