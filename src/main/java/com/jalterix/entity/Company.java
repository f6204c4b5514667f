package com.jalterix.entity;

import java.io.Serializable;

/**
 * 快递网点
 *
 * LatticeActivity 把 EXPRESS/COMPANY/get.ashx 的字段放进这些属性:
 * telephone -> email, code -> phone, parentcode -> name, name -> address,
 * parentname -> description, desc1 -> website, sortid -> type
 */
public class Company implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String email;
	private String website;
	private String phone;
	private String name;
	private String address;
	private int type;
	private String description;

	public Company() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "Company [id=" + id + ", email=" + email + ", website="
				+ website + ", phone=" + phone + ", name=" + name
				+ ", address=" + address + ", type=" + type
				+ ", description=" + description + "]";
	}
}
