/*
 * First-level category that inherits its fields from ThirdCategory and adds an array of
 * second-level categories.
 */
package com.jalterix.entity;

/**
 * 一级分类(与三级分类字段相同)
 *
 * getSubCategories() 返回 setSecondCategories 设置的二级分类。
 */
public class Category extends ThirdCategory {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty array, so getSubCategories can be iterated before any setter runs.
	 */
	private SecondCategory[] secondCategories = new SecondCategory[0];

	public Category() {
	}

	public SecondCategory[] getSubCategories() {
		return secondCategories;
	}

	public void setSecondCategories(SecondCategory[] secondCategories) {
		this.secondCategories = secondCategories;
	}
}
