/*
 * The number arrays are stored as passed, not copied, so later changes to the caller's arrays show
 * here. The bet count and money start at 0 rather than null. lotteryId stays null until
 * setLotteryId is called.
 */
package com.draroto.zclottery.bean.VO;

/**
 * 一注彩票: the red and blue numbers of a ticket in the basket, its lottery id, number of bets
 * and money.
 */
public class Lottery {
	private Integer[] redNumbers;
	private Integer[] blueNumbers;
	private String lotteryId;
	// 注数
	private Long lotterynumber;
	// 金额
	private Long money;

	/**
	 * No getters exist for the two arrays, so the numbers can only be read through the caller's
	 * own references.
	 */
	public Lottery(Integer[] redNumbers, Integer[] blueNumbers) {
		super();
		this.redNumbers = redNumbers;
		this.blueNumbers = blueNumbers;
		this.lotterynumber = 0l;
		this.money = 0l;
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public Long getLotterynumber() {
		return lotterynumber;
	}

	public void setLotterynumber(long lotterynumber) {
		this.lotterynumber = lotterynumber;
	}

	public Long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}
}
