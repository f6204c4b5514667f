package com.jalterix.entity;

import java.io.Serializable;

/**
 * 一级分类
 *
 * getCount() 被 CategoryFragment/ShopHomeFragment 当作分类id 使用, 与 getId() 是同一个值;
 * getSubCategories() 返回 setSecondCategories 设置的二级分类。
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String code;
	private String name;
	private String imgBg;
	private String imgIcon;
	private int parentId;
	private int sortId;
	private SecondCategory[] secondCategories = new SecondCategory[0];

	public Category() {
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

	/** 分类id(界面按这个名字读取) */
	public int getCount() {
		return id;
	}

	public SecondCategory[] getSubCategories() {
		return secondCategories;
	}

	public void setSecondCategories(SecondCategory[] secondCategories) {
		this.secondCategories = secondCategories;
	}
}
