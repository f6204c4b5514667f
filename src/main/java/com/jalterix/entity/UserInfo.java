/*
 * Holds a name and a yield value for one ranking entry; the yield is stored through setGameYields
 * and read back as getPoints.
 */
package com.jalterix.entity;

/**
 * 销售排行中的用户: 名字和收益
 *
 * gameyields -> setGameYields = getPoints
 */
public class UserInfo {

	private String name;
	// 收益(gameyields)
	private double points;

	public UserInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPoints() {
		return points;
	}

	public void setGameYields(double gameYields) {
		this.points = gameYields;
	}
}
