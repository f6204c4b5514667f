/*
 * Holds one investment game record: status flags, ids and names, per-share and bonus amounts, the
 * join and game time windows, and count targets. Several fields have two setters, one named after
 * the server field and one after the property. Whichever path fills the object, each value lives
 * in a single field with a single getter.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 投资项目(游戏)
 *
 * ResponseParserBiz 用接口字段名的 setter 赋值(setAd, setInvestment, ...),
 * 界面和 Serializer 用另一套名字(isRecommended, getInvestment, ...), 每个值只存一份,
 * 对应关系见各字段的注释(括号里是接口字段名)。
 */
public class InvestInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 是否推荐(ad)
	private boolean recommended;
	// 是否可参与(join)
	private boolean joinable;
	// 是否进行中(run)
	private boolean running;
	// id
	private int id;
	// name
	private String name;
	// productname
	private String productName;
	// 每份投资额(investment)
	private double investment;
	// 已投份数(accumulation)
	private int sold;
	// 基础奖金(basebonus)
	private double baseBonus;
	// 达标奖金(standardbonus)
	private double standardBonus;
	// 游戏规则(gamerule)
	private String gameRule;
	// 售后奖金(aftersalebonus)
	private double bonus;
	// 介绍(introduce)
	private String introduce;
	// 分类id(categoryid)
	private int categoryId;
	// 商品id(productid)
	private int productId;
	// 游戏开始时间(gamestarttime)
	private String gameStartTime;
	// 游戏结束时间(gamestoptime)
	private String gameStopTime;
	// 参与开始时间(joinstarttime)
	private String startTime;
	// 参与结束时间(joinstoptime)
	private String endTime;
	// 销量(salecount)
	private int saleCount;
	// 目标数量(targetsnumber)
	private int targetsNumber;
	// 达标数量(standardnumber)
	private int standardNumber;
	// 总份数(sharesnumber)
	private int sharesNumber;
	// 保证金(performancebond)
	private double performanceBond;
	// 图片名(img1)
	private String imageName;
	// 达标后单价(standardvalue)
	private double standardValue;
	// 基础单价(basevalue)
	private double baseValue;
	// 售后单价(aftersalevalue)
	private double afterSaleValue;

	/**
	 * No field is set here, so numbers start at 0, flags at false and strings at null until the
	 * setters run.
	 */
	public InvestInfo() {
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	/**
	 * The server's "ad" flag fills recommended, the same field that setRecommended writes.
	 */
	public void setAd(boolean recommended) {
		this.recommended = recommended;
	}

	public boolean isJoinable() {
		return joinable;
	}

	/** 是否还能参与(join) */
	public boolean isAvailable() {
		return joinable;
	}

	public void setJoinable(boolean joinable) {
		this.joinable = joinable;
	}

	/**
	 * Writes joinable, the same field as setJoinable.
	 */
	public void setJoin(boolean joinable) {
		this.joinable = joinable;
	}

	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Writes running, so isRunning reflects whichever of setRun or setRunning ran last.
	 */
	public void setRun(boolean running) {
		this.running = running;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public double getInvestment() {
		return investment;
	}

	public void setInvestment(double investment) {
		this.investment = investment;
	}

	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	/**
	 * The server's accumulation count is stored as sold, so getSold returns it.
	 */
	public void setAccumulation(int sold) {
		this.sold = sold;
	}

	public double getBaseBonus() {
		return baseBonus;
	}

	public void setBaseBonus(double baseBonus) {
		this.baseBonus = baseBonus;
	}

	public double getStandardBonus() {
		return standardBonus;
	}

	public void setStandardBonus(double standardBonus) {
		this.standardBonus = standardBonus;
	}

	public String getGameRule() {
		return gameRule;
	}

	public void setGameRule(String gameRule) {
		this.gameRule = gameRule;
	}

	public double getBonus() {
		return bonus;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	/**
	 * The after-sale bonus is stored in bonus, so getBonus returns it.
	 */
	public void setAfterSaleBonus(double bonus) {
		this.bonus = bonus;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getGameStartTime() {
		return gameStartTime;
	}

	public void setGameStartTime(String gameStartTime) {
		this.gameStartTime = gameStartTime;
	}

	public String getGameStopTime() {
		return gameStopTime;
	}

	public void setGameStopTime(String gameStopTime) {
		this.gameStopTime = gameStopTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * The join window fills startTime; the game's own start is kept separately in gameStartTime.
	 */
	public void setJoinStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * The join window's end fills endTime, apart from gameStopTime.
	 */
	public void setJoinStopTime(String endTime) {
		this.endTime = endTime;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public int getTargetsNumber() {
		return targetsNumber;
	}

	public void setTargetsNumber(int targetsNumber) {
		this.targetsNumber = targetsNumber;
	}

	public int getStandardNumber() {
		return standardNumber;
	}

	public void setStandardNumber(int standardNumber) {
		this.standardNumber = standardNumber;
	}

	public int getSharesNumber() {
		return sharesNumber;
	}

	public void setSharesNumber(int sharesNumber) {
		this.sharesNumber = sharesNumber;
	}

	public double getPerformanceBond() {
		return performanceBond;
	}

	public void setPerformanceBond(double performanceBond) {
		this.performanceBond = performanceBond;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * The img1 value is stored as imageName and read back through getImageName.
	 */
	public void setImg1(String imageName) {
		this.imageName = imageName;
	}

	public double getStandardValue() {
		return standardValue;
	}

	public void setStandardValue(double standardValue) {
		this.standardValue = standardValue;
	}

	public double getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(double baseValue) {
		this.baseValue = baseValue;
	}

	public double getAfterSaleValue() {
		return afterSaleValue;
	}

	public void setAfterSaleValue(double afterSaleValue) {
		this.afterSaleValue = afterSaleValue;
	}

	@Override
	public String toString() {
		// Prints the ids, names, investment and the five count fields, leaving out the flags,
		// bonuses, unit values, bond, rule text and times.
		return "InvestInfo [id=" + id + ", name=" + name + ", productName="
				+ productName + ", investment=" + investment + ", productId=" + productId
				+ ", saleCount=" + saleCount + ", standardNumber=" + standardNumber + ", targetsNumber="
				+ targetsNumber + ", sharesNumber=" + sharesNumber + ", sold=" + sold + "]";
	}
}
