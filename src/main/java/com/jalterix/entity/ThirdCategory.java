/*
 * Serializable base holding the fields shared by all category levels; SecondCategory extends it to
 * add child categories. Values are stored with no checks and keep Java defaults until set.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 三级分类，也是一级、二级分类共有的字段
 */
public class ThirdCategory implements Serializable {

	/**
	 * Version id for serialized categories; SecondCategory declares its own separately.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String code;
	private String name;
	private String imgBg;
	private String imgIcon;
	private int parentId;
	private int sortId;

	public ThirdCategory() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgBg(String imgBg) {
		this.imgBg = imgBg;
	}

	public void setImgIcon(String imgIcon) {
		this.imgIcon = imgIcon;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
}
