/*
 * Holds one courier: id, contact fields, receiver, time, three running score totals and the number
 * of ratings. No average is stored; readers divide a total by totalCount themselves.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 快递员
 *
 * ExpressScoreActivity 用 getTotalScore1()/getTotalCount() 等求平均分, 所以分数是 double 总分, 次数是 int。
 */
public class Express implements Serializable {

	/**
	 * Serializable, which lets LatticeAdapter put the whole object into an Intent extra.
	 */
	private static final long serialVersionUID = 1L;

	private int expressId;
	// 姓名(name)
	private String name;
	// 电话(telephone)
	private String telephone;
	private String receiver;
	private String time;
	// 三项评分的总分(totalscore1..3)
	private double totalScore1;
	private double totalScore2;
	private double totalScore3;
	// 评分次数(totalcount)
	private int totalCount;

	public Express() {
	}

	public int getExpressId() {
		return expressId;
	}

	public void setExpressId(int expressId) {
		this.expressId = expressId;
	}

	/**
	 * Writes expressId, so a parser using the name "id" and one using "expressId" fill the same
	 * value.
	 */
	public void setId(int id) {
		this.expressId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getTotalScore1() {
		return totalScore1;
	}

	public void setTotalScore1(double totalScore1) {
		this.totalScore1 = totalScore1;
	}

	public double getTotalScore2() {
		return totalScore2;
	}

	public void setTotalScore2(double totalScore2) {
		this.totalScore2 = totalScore2;
	}

	public double getTotalScore3() {
		return totalScore3;
	}

	public void setTotalScore3(double totalScore3) {
		this.totalScore3 = totalScore3;
	}

	/**
	 * Zero means the courier has no ratings; LatticeAdapter checks for it before dividing a total
	 * by it.
	 */
	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	@Override
	public String toString() {
		return "Express [expressId=" + expressId + ", name=" + name
				+ ", telephone=" + telephone + ", receiver=" + receiver
				+ ", time=" + time + ", totalScore1=" + totalScore1 + ", totalScore2="
				+ totalScore2 + ", totalScore3=" + totalScore3 + ", totalCount=" + totalCount + "]";
	}
}
