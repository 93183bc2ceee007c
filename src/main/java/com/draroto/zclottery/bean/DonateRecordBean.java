/*
 * Adds one String field, effectiveTime, with its getter and setter, to everything inherited from
 * Account.
 */
package com.draroto.zclottery.bean;

public class DonateRecordBean extends Account {
	private String effectiveTime;
	public String getEffectiveTime() {
		return effectiveTime;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}
}
