/*
 * The three values are set once in the constructor and kept as text. The class offers no getters
 * or setters, so nothing in this class reads or changes them afterwards.
 */
package com.draroto.zclottery.bean.VO;

/**
 * One prize level of a draw: level name, number of winners and the prize per winner, as the
 * server sent them.
 */
public class Level {
	private String bonusLevel;
	private String bonusCount;
	private String bonusValue;

	public Level(String bonusLevel, String bonusCount, String bonusValue) {
		super();
		this.bonusLevel = bonusLevel;
		this.bonusCount = bonusCount;
		this.bonusValue = bonusValue;
	}
}
