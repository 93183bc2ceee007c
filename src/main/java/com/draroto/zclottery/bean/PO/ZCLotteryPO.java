/*
 * Annotated row class for the "lottery" table, with every column kept as text, including the end
 * timestamp. Callers mostly write these rows: lotteryId, lotteryName, issue, endTimestamp and
 * bonusCode have getters, but the three end times, bonusTime, status, lastTime and the reserved
 * columns have setters only, and id has no accessor at all.
 */
package com.draroto.zclottery.bean.PO;

import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;

/**
 * 开奖号码: one row of "lottery", filled from the bonus-code elements of messages 12003.
 */
@TableName("lottery")
public class ZCLotteryPO {
	@ID("_ID")
	private int id;

	/**
	 * Holds the older ids ("118", "116", "117"). ZCLotteryVO.lotteryMap_3 converts them to the ids
	 * the screens use.
	 */
	@Column("LOTTERYID")
	private String lotteryId;

	@Column("LOTTERYNAME")
	private String lotteryName;

	@Column("ISSUE")
	private String issue;

	/**
	 * Kept as the server's text; any time comparison must parse it first.
	 */
	@Column("ENDTIMESTAMP")
	private String endTimestamp;

	@Column("ENDTIME1")
	private String endTime1;

	@Column("ENDTIME2")
	private String endTime2;

	@Column("ENDTIME3")
	private String endTime3;

	@Column("BONUSTIME")
	private String bonusTime;

	@Column("STATUS")
	private String status;

	@Column("LASTTIME")
	private String lastTime;

	/**
	 * The draw numbers as one string, exactly as received, with no splitting or checking here.
	 */
	@Column("BONUSCODE")
	private String bonusCode;

	@Column("RESERVED1")
	private String reserved1;

	@Column("RESERVED2")
	private String reserved2;

	public ZCLotteryPO() {
		super();
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public String getLotteryName() {
		return lotteryName;
	}

	public void setLotteryName(String lotteryName) {
		this.lotteryName = lotteryName;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(String endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public void setEndTime1(String endTime1) {
		this.endTime1 = endTime1;
	}

	public void setEndTime2(String endTime2) {
		this.endTime2 = endTime2;
	}

	public void setEndTime3(String endTime3) {
		this.endTime3 = endTime3;
	}

	public void setBonusTime(String bonusTime) {
		this.bonusTime = bonusTime;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getBonusCode() {
		return bonusCode;
	}

	public void setBonusCode(String bonusCode) {
		this.bonusCode = bonusCode;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}
}
