/*
 * A mutable bet record: six private fields, each read and written through a plain getter and
 * setter, plus four int constants listing record-state codes.
 */
package com.draroto.zclottery.bean;

public class BetRecordBean {
	/**
	 * The codes are 1, 2, 0 and -1. recordState is a plain int, so nothing here ties it to these
	 * four values.
	 */
	public static final int RECORDSTATE_NOT_WINNED = 0;
	public static final int RECORDSTATE_WINNED = 1;
	public static final int RECORDSTATE_WINNING = 2;
	public static final int RECORDSTATE_INVALID = -1;
	
	private String lotteryType;
	private String period;
	private int buytAmount;
	private int winAmount;
	private String date;
	private int recordState; 
	
	public String getLotteryType() {
		return lotteryType;
	}
	
	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}
	
	public String getPeriod() {
		return period;
	}
	
	public void setPeriod(String period) {
		this.period = period;
	}
	
	public int getBuytAmount() {
		return buytAmount;
	}
	
	public void setBuytAmount(int buytAmount) {
		this.buytAmount = buytAmount;
	}
	
	public int getWinAmount() {
		return winAmount;
	}
	
	public void setWinAmount(int winAmount) {
		this.winAmount = winAmount;
	}
	
	public String getDate() {
		return date;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	
	public int getRecordState() {
		return recordState;
	}
	
	/**
	 * Stores any int as given, with no check against the constants above.
	 */
	public void setRecordState(int recordState) {
		this.recordState = recordState;
	}
}
