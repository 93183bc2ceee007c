/*
 * Package-private record of thirteen string attributes covering user, money, status, identity,
 * bank, branch and error text; because the type is package-private, code outside this package
 * reaches it only through public fields such as the one in DrawingRequest.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

class Drawing {

	@Key("@id")
	public String id;
	@Key("@userName")
	public String userName;
	@Key("@money")
	public String money;
	@Key("@status")
	public String status;
	@Key("@realName")
	public String realName;
	@Key("@bankCard")
	public String bankCard;
	@Key("@idCard")
	public String idCard;
	@Key("@cardType")
	public String cardType;
	@Key("@bankName")
	public String bankName;
	@Key("@province")
	public String province;
	@Key("@city")
	public String city;
	@Key("@branch")
	public String branch;
	@Key("@errMsg")
	public String errMsg;

	public Drawing() {
	}
}
