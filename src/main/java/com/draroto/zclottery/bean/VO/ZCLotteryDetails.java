/*
 * Details of one draw issue, with a process-wide static cache. The cache is a plain HashMap shared
 * by all callers, and entries stay until code removes them. saleValue and nextBonusValue can be
 * written but not read through this class.
 */
package com.draroto.zclottery.bean.VO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开奖详情 of one issue (message 12004). lotteryDetails keeps them by "lotteryId:issue".
 */
public class ZCLotteryDetails {
	/**
	 * Example key: "118:2011001" for issue 2011001 of the lottery with old id "118".
	 */
	public static Map<String, ZCLotteryDetails> lotteryDetails = new HashMap<String, ZCLotteryDetails>();

	private String lotteryId;
	private String issue;
	private String basecode;
	private String saleValue;
	private String nextBonusValue;
	/**
	 * Created with the object and returned live by getLevelList, so callers add levels to it
	 * directly and it is never null.
	 */
	private List<Level> levelList = new ArrayList<Level>();

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public String getIssue() {
		return issue;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getBasecode() {
		return basecode;
	}

	public void setBasecode(String basecode) {
		this.basecode = basecode;
	}

	public void setSaleValue(String saleValue) {
		this.saleValue = saleValue;
	}

	public void setNextBonusValue(String nextBonusValue) {
		this.nextBonusValue = nextBonusValue;
	}

	public List<Level> getLevelList() {
		return levelList;
	}
}
