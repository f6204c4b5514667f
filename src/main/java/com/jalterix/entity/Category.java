package com.jalterix.entity;

/**
 * 一级分类(与三级分类字段相同)
 *
 * getCount() 被 CategoryFragment/ShopHomeFragment 当作分类id 使用, 与 getId() 是同一个值;
 * getSubCategories() 返回 setSecondCategories 设置的二级分类。
 */
public class Category extends ThirdCategory {

	private static final long serialVersionUID = 1L;

	private SecondCategory[] secondCategories = new SecondCategory[0];

	public Category() {
	}

	/** 分类id(界面按这个名字读取) */
	public int getCount() {
		return getId();
	}

	public SecondCategory[] getSubCategories() {
		return secondCategories;
	}

	public void setSecondCategories(SecondCategory[] secondCategories) {
		this.secondCategories = secondCategories;
	}
}
