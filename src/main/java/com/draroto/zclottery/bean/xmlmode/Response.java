/*
 * Reply element with code and message attributes, optional nested results and three amounts. The
 * amount attributes bind to double fields, so parsing converts them, and they stay 0.0 when
 * absent.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class Response {
	@Key("@code")
	public String code;
	@Key("@message")
	public String message;
	@Key("versionUpdate")
	public VersionUpdate versionUpdate;
	@Key("@userName")
	public String userName;
	@Key("accountDetailResult")
	public AccountDetailResult accountDetailResult;
	@Key("@money")
	public double money;
	@Key("@redPacket")
	public double redPacket;
	@Key("@prizeMoney")
	public double prizeMoney;
	@Key("purchaseRecordResult")
	public PurchaseRecordResult purchaseRecordResult;
}
