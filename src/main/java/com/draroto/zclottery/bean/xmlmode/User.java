/*
 * User element of eleven string attributes, reused by UserLogin, UserRegister and UserModify; any
 * field left unset stays null.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class User {
	@Key("@userName")
	public String userName;
	@Key("@passWord")
	public String passWord;
	@Key("@newpassWord")
	public String newpassWord;
	@Key("@idCard")
	public String idCard;
	@Key("@cardType")
	public String cardType;
	@Key("@mail")
	public String mail;
	@Key("@mobile")
	public String mobile;
	@Key("@realName")
	public String realName;
	@Key("@accountPass")
	public String accountPass;
	@Key("@nickName")
	public String nickName;
	@Key("@agentID")
	public String agentID;
}
