/*
 * Holds five balance amounts as doubles, set through the five-argument constructor. They are
 * exposed only through toString, which lists every field.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 用户账户余额(USER/INFO/get.ashx 的 data.account)
 */
public class Account implements Serializable {

	private static final long serialVersionUID = 1L;

	private double game;
	private double gameFull;
	private double voucher;
	private double points;
	private double pointsYields;

	public Account() {
	}

	public Account(double game, double gameFull, double voucher,
			double points, double pointsYields) {
		this.game = game;
		this.gameFull = gameFull;
		this.voucher = voucher;
		this.points = points;
		this.pointsYields = pointsYields;
	}

	@Override
	public String toString() {
		return "Account [game=" + game + ", gameFull=" + gameFull
				+ ", voucher=" + voucher + ", points=" + points
				+ ", pointsYields=" + pointsYields + "]";
	}
}
