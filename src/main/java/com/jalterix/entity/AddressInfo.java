/*
 * Stores one delivery address in seven plain fields. Several pairs of setters write the same
 * field, so either naming scheme fills one value. toString prints all seven fields.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 收货地址
 *
 * ResponseParserBiz.parseAddressList 用接口字段名赋值, 界面用另一套名字, 同一个值只存一份:
 * tel      -> setTel      = setPhone/getPhone
 * district -> setDistrict = setCity/getCity (所在地区)
 * zipcode  -> setZipCode  = setZipcode/getZipcode
 * idefault -> setDefault  = setDefaultAddress/isDefault
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	// 收货人
	private String name;
	// 联系电话(tel)
	private String phone;
	// 详细地址
	private String address;
	// 所在地区(district)
	private String city;
	// 邮编
	private String zipcode;
	// 是否默认地址(idefault)
	private boolean defaultAddress;

	public AddressInfo() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Writes the same field as setPhone, so whichever of the two runs last wins.
	 */
	public void setTel(String tel) {
		this.phone = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * Writes city, so getCity returns whatever district string the parser set.
	 */
	public void setDistrict(String district) {
		this.city = district;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * Differs from setZipcode only in the capital C; both write zipcode.
	 */
	public void setZipCode(String zipCode) {
		this.zipcode = zipCode;
	}

	public boolean isDefault() {
		return defaultAddress;
	}

	public void setDefault(boolean isDefault) {
		this.defaultAddress = isDefault;
	}

	/**
	 * Shares defaultAddress with setDefault; isDefault reads whichever value was set last.
	 */
	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	@Override
	public String toString() {
		return "AddressInfo [id=" + id + ", name=" + name + ", phone=" + phone
				+ ", address=" + address + ", city=" + city + ", zipcode="
				+ zipcode + ", defaultAddress=" + defaultAddress + "]";
	}
}
