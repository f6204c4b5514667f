package com.jalterix.entity;

import java.io.Serializable;

/**
 * 二级分类
 *
 * getThirdCategories() 与 getSubCategories() 返回同一组三级分类。
 */
public class SecondCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String code;
	private String name;
	private String imgBg;
	private String imgIcon;
	private int parentId;
	private int sortId;
	private ThirdCategory[] thirdCategories = new ThirdCategory[0];

	public SecondCategory() {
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

	public ThirdCategory[] getThirdCategories() {
		return thirdCategories;
	}

	public ThirdCategory[] getSubCategories() {
		return thirdCategories;
	}

	public void setThirdCategories(ThirdCategory[] thirdCategories) {
		this.thirdCategories = thirdCategories;
	}
}
