package com.jalterix.entity;

import java.io.Serializable;

/**
 * 快递员
 *
 * ResponseParserBiz.parseExpressList 用接口字段名赋值, 快递界面用另一套名字, 每个值只存一份:
 * id          -> setId          = getExpressId/setExpressId
 * name        -> setName        = getExpressNo/setExpressNo (姓名)
 * telephone   -> setTelephone   = getCompany/setCompany (电话)
 * totalscore1 -> setTotalScore1 = getAmount
 * totalscore2 -> setTotalScore2 = getFreight
 * totalscore3 -> setTotalScore3 = getWeight
 * totalcount  -> setTotalCount  = getState (评分次数)
 * ExpressScoreActivity 用 getAmount()/getState() 等求平均分, 所以分数是 double 总分, 次数是 int。
 */
public class Express implements Serializable {

	private static final long serialVersionUID = 1L;

	private int expressId;
	// 姓名(name)
	private String expressNo;
	// 电话(telephone)
	private String company;
	private String receiver;
	private String time;
	// 三项评分的总分(totalscore1..3)
	private double amount;
	private double freight;
	private double weight;
	// 评分次数(totalcount)
	private int state;

	public Express() {
	}

	public int getExpressId() {
		return expressId;
	}

	public void setExpressId(int expressId) {
		this.expressId = expressId;
	}

	public void setId(int id) {
		this.expressId = id;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public void setName(String name) {
		this.expressNo = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setTelephone(String telephone) {
		this.company = telephone;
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

	public double getAmount() {
		return amount;
	}

	public void setTotalScore1(double totalScore1) {
		this.amount = totalScore1;
	}

	public double getFreight() {
		return freight;
	}

	public void setTotalScore2(double totalScore2) {
		this.freight = totalScore2;
	}

	public double getWeight() {
		return weight;
	}

	public void setTotalScore3(double totalScore3) {
		this.weight = totalScore3;
	}

	public int getState() {
		return state;
	}

	public void setTotalCount(int totalCount) {
		this.state = totalCount;
	}

	@Override
	public String toString() {
		return "Express [expressId=" + expressId + ", expressNo=" + expressNo
				+ ", company=" + company + ", receiver=" + receiver
				+ ", time=" + time + ", amount=" + amount + ", freight="
				+ freight + ", weight=" + weight + ", state=" + state + "]";
	}
}
