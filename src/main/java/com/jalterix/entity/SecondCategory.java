/*
 * Second-level category: inherits every shared field from ThirdCategory and adds its array of
 * child categories.
 */
package com.jalterix.entity;

/**
 * 二级分类(与三级分类字段相同)
 *
 * getThirdCategories() 与 getSubCategories() 返回同一组三级分类。
 */
public class SecondCategory extends ThirdCategory {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty array so callers looping over children see zero items until
	 * setThirdCategories stores an array, which is kept as given.
	 */
	private ThirdCategory[] thirdCategories = new ThirdCategory[0];

	public SecondCategory() {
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
