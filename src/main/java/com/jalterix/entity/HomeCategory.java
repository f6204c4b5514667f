/*
 * Describes one home-screen category tile: an int icon resource, the label and the category id.
 * Values come from the three-argument constructor or the setters.
 */
package com.jalterix.entity;

/**
 * 首页的分类图块: 图标资源, 名称, 分类id
 */
public class HomeCategory {

	private int iconRes;
	private String name;
	private int cid;

	public HomeCategory() {
	}

	/**
	 * Argument order is icon, name, id; swapping the two ints compiles without error.
	 */
	public HomeCategory(int iconRes, String name, int cid) {
		this.iconRes = iconRes;
		this.name = name;
		this.cid = cid;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
}
