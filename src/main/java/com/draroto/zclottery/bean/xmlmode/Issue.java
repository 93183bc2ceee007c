/*
 * Issue element whose six values, including game name, number, start and stop times, status and
 * bonus code, are all string attributes.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class Issue {

	@Key("@gameName")
	public String gameName;
	@Key("@number")
	public String number;
	@Key("@startTime")
	public String startTime;
	@Key("@stopTime")
	public String stopTime;
	@Key("@status")
	public String status;
	@Key("@bonusCode")
	public String bonusCode;
}
