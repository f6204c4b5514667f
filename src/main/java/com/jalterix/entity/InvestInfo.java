package com.jalterix.entity;

import java.io.Serializable;

/**
 * 投资项目(游戏)
 *
 * ResponseParserBiz 用接口字段名的 setter 赋值(setAd, setInvestment, ...),
 * 界面和 Serializer 用另一套名字(getSettled, getRate, ...), 每个值只存一份,
 * 对应关系见各字段的注释(括号里是接口字段名)。
 */
public class InvestInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	// 是否推荐(ad)
	private boolean settled;
	// 是否可参与(join)
	private boolean finished;
	// 是否进行中(run)
	private boolean featured;
	// id
	private int id;
	// name
	private String name;
	// productname
	private String productName;
	// 每份投资额(investment)
	private double rate;
	// 已投份数(accumulation)
	private int sold;
	// 基础奖金(basebonus)
	private double fee;
	// 达标奖金(standardbonus)
	private double progress;
	// 游戏规则(gamerule)
	private String cover;
	// 售后奖金(aftersalebonus)
	private double bonus;
	// 介绍(introduce)
	private String code;
	// 分类id(categoryid)
	private int minCount;
	// 商品id(productid)
	private int maxCount;
	// 游戏开始时间(gamestarttime)
	private String detailUrl;
	// 游戏结束时间(gamestoptime)
	private String imageUrl;
	// 参与开始时间(joinstarttime)
	private String startTime;
	// 参与结束时间(joinstoptime)
	private String endTime;
	// 销量(salecount)
	private int remain;
	// 目标数量(targetsnumber)
	private int status;
	// 达标数量(standardnumber)
	private int period;
	// 总份数(sharesnumber)
	private int cycle;
	// 保证金(performancebond)
	private double yield;
	// 图片名(img1)
	private String summary;
	// 达标后单价(standardvalue)
	private double soldAmount;
	// 基础单价(basevalue)
	private double totalAmount;
	// 售后单价(aftersalevalue)
	private double amount;

	public InvestInfo() {
	}

	public boolean getSettled() {
		return settled;
	}

	public void setSettled(boolean settled) {
		this.settled = settled;
	}

	public void setAd(boolean settled) {
		this.settled = settled;
	}

	public boolean getFinished() {
		return finished;
	}

	/** 是否还能参与(join) */
	public boolean isAvailable() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setJoin(boolean finished) {
		this.finished = finished;
	}

	public boolean getFeatured() {
		return featured;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public void setRun(boolean featured) {
		this.featured = featured;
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

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public void setInvestment(double rate) {
		this.rate = rate;
	}

	public int getSold() {
		return sold;
	}

	public void setSold(int sold) {
		this.sold = sold;
	}

	public void setAccumulation(int sold) {
		this.sold = sold;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setBaseBonus(double fee) {
		this.fee = fee;
	}

	public double getProgress() {
		return progress;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}

	public void setStandardBonus(double progress) {
		this.progress = progress;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setGameRule(String cover) {
		this.cover = cover;
	}

	public double getBonus() {
		return bonus;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	public void setAfterSaleBonus(double bonus) {
		this.bonus = bonus;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIntroduce(String code) {
		this.code = code;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public void setCategoryId(int minCount) {
		this.minCount = minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setProductId(int maxCount) {
		this.maxCount = maxCount;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setGameStartTime(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setGameStopTime(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setJoinStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setJoinStopTime(String endTime) {
		this.endTime = endTime;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public void setSaleCount(int remain) {
		this.remain = remain;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTargetsNumber(int status) {
		this.status = status;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setStandardNumber(int period) {
		this.period = period;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public void setSharesNumber(int cycle) {
		this.cycle = cycle;
	}

	public double getYield() {
		return yield;
	}

	public void setYield(double yield) {
		this.yield = yield;
	}

	public void setPerformanceBond(double yield) {
		this.yield = yield;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setImg1(String summary) {
		this.summary = summary;
	}

	public double getSoldAmount() {
		return soldAmount;
	}

	public void setStandardValue(double soldAmount) {
		this.soldAmount = soldAmount;
	}

	public double getTotalAmount() {
		return totalAmount;
	}

	public void setBaseValue(double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAfterSaleValue(double amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		return "InvestInfo [id=" + id + ", name=" + name + ", productName="
				+ productName + ", rate=" + rate + ", maxCount=" + maxCount
				+ ", remain=" + remain + ", period=" + period + ", status="
				+ status + ", cycle=" + cycle + ", sold=" + sold + "]";
	}
}
