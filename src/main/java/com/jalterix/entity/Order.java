/*
 * Serializable value holder used both for an order in a list and for a single item inside an
 * order's details; it does no parsing or computing itself. Several setters with different names
 * write the same field, so the value read back is whatever the last of them stored. Buyer contact
 * fields, status text, numeric state and order number keep Java defaults until set.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 订单(订单列表的一行, 或订单详情里的一件商品)
 *
 * ResponseParserBiz 用接口字段名赋值, 界面和 Serializer 用另一套名字读取, 同一个值只存一份:
 * id         -> setId         = getOid/setOid
 * statemsg   -> setStateMsg   = getStatus/setStatus (状态文字)
 * img1       -> setImg1       = getImg/setImg
 * productid  -> setProductId  = getPid/setPid
 * price      -> setTotalPrice (订单总价; 订单详情里每件商品的 totalprice -> setPrice)
 * createtime -> setCreateTime = getCreateTime = getStatusTime
 */
public class Order implements Serializable {

	/**
	 * Fixed version id so serialized orders stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	// 订单id
	private int oid;
	// 商品id
	private int pid;
	private String productName;
	private String skuName;
	private int count;
	// 单价(下单时) / 订单详情里这件商品的金额(totalprice)
	private double price;
	// 订单总价(price), 支付时为应付金额
	private double totalPrice;
	// 商品图片名(img1)
	private String img;
	// 收货人
	private String name;
	private String tel;
	private String zipcode;
	private String address;
	private String createTime;
	// 状态文字(statemsg)
	private String status;
	// 状态码(state)
	private int state;
	// 订单编号(ordernum)
	private String orderNum;

	public Order() {
	}

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	/**
	 * Writes the same oid as setOid; if both are called, the later call wins.
	 */
	public void setId(int id) {
		this.oid = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	/**
	 * Writes the same pid as setPid.
	 */
	public void setProductId(int productId) {
		this.pid = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Writes the same img as setImg.
	 */
	public void setImg1(String img1) {
		this.img = img1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/** 状态时间: 接口只给下单时间 */
	public String getStatusTime() {
		// Has no field of its own: it always equals getCreateTime, so setting createTime changes
		// both.
		return createTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Writes the status text only; the numeric state from setState is a separate field and is not
	 * updated, so the two can disagree if only one is set.
	 */
	public void setStateMsg(String stateMsg) {
		this.status = stateMsg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	@Override
	public String toString() {
		// Lists every field, including both price and totalPrice.
		return "Order [oid=" + oid + ", pid=" + pid + ", productName="
				+ productName + ", skuName=" + skuName + ", count=" + count
				+ ", price=" + price + ", totalPrice=" + totalPrice
				+ ", img=" + img + ", name=" + name + ", tel=" + tel
				+ ", zipcode=" + zipcode + ", address=" + address
				+ ", createTime=" + createTime + ", status=" + status
				+ ", state=" + state + ", orderNum=" + orderNum + "]";
	}
}
