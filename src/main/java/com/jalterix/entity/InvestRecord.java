/*
 * Serializable value holder for one investment record: ids, product name, status flags, game
 * state, date strings, bonus and sales figures, each filled through its own setter after the
 * no-argument constructor creates an empty instance. Nothing is checked or derived. Fields keep
 * Java defaults (0, false, null) until set, so a field the parser never sets reads as zero or null
 * rather than failing.
 */
package com.jalterix.entity;

import java.io.Serializable;

/**
 * 用户的一条投资记录(USER/GAME/get.ashx, RecordsBiz.parseRecord 赋值)
 */
public class InvestRecord implements Serializable {

	/**
	 * Fixed version id: instances serialized earlier stay readable while the field layout stays
	 * compatible, and changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// 记录id(id)
	private int id;
	// 游戏id(gameid), 删除时的 gid
	private int gameId;
	// 商品id(productid)
	private int productId;
	// 商品名(productname)
	private String productName;
	// cancel
	private boolean cancel;
	// complete
	private boolean complete;
	// settle
	private boolean settle;
	// close
	private boolean close;
	// state
	private String state;
	// 游戏状态(gamestate): 0 未开始, 1 进行中, 2 已结束
	private int gameState;
	// gamestarttime(日期部分)
	private String gameStartTime;
	// gamestoptime(日期部分)
	private String gameStopTime;
	// createtime(日期部分)
	private String createTime;
	// 奖金(bonus)
	private double bonus;
	// 达标奖金(standardbonus)
	private double standardBonus;
	// 达标数量(standardnumber)
	private int standardNumber;
	// 销量(salecount)
	private int saleCount;

	/**
	 * The empty constructor lets a parser create the record first and fill it one field at a time.
	 */
	public InvestRecord() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	/**
	 * Returns productId under the name pid; it is the only getter for the product id and pairs
	 * with setProductId.
	 */
	public int getPid() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isSettle() {
		return settle;
	}

	public void setSettle(boolean settle) {
		this.settle = settle;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getGameState() {
		return gameState;
	}

	public void setGameState(int gameState) {
		this.gameState = gameState;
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

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public double getBonus() {
		return bonus;
	}

	public void setBonus(double bonus) {
		this.bonus = bonus;
	}

	public double getStandardBonus() {
		return standardBonus;
	}

	public void setStandardBonus(double standardBonus) {
		this.standardBonus = standardBonus;
	}

	public int getStandardNumber() {
		return standardNumber;
	}

	public void setStandardNumber(int standardNumber) {
		this.standardNumber = standardNumber;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	@Override
	public String toString() {
		// Prints only id, gameId, productId, productName, gameState, complete, settle and
		// createTime; bonus, sales and the other time fields are left out.
		return "InvestRecord [id=" + id + ", gameId=" + gameId + ", productId="
				+ productId + ", productName=" + productName + ", gameState="
				+ gameState + ", complete=" + complete + ", settle=" + settle
				+ ", createTime=" + createTime + "]";
	}
}
