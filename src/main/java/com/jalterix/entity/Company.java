/*
 * Plain holder for one courier outlet: id, codes, names, telephone, description and sort order.
 * toString prints all eight fields.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 快递网点
 *
 * LatticeActivity 把 EXPRESS/COMPANY/get.ashx 的字段放进同名的属性
 */
public class Company implements Serializable {

	/**
	 * Serializable with a fixed version id, so an instance can be put whole into an Intent or
	 * Bundle extra.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String telephone;
	private String desc1;
	private String code;
	private String parentCode;
	private String name;
	private int sortId;
	private String parentName;

	public Company() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public String toString() {
		return "Company [id=" + id + ", telephone=" + telephone + ", desc1="
				+ desc1 + ", code=" + code + ", parentCode=" + parentCode
				+ ", name=" + name + ", sortId=" + sortId
				+ ", parentName=" + parentName + "]";
	}
}
