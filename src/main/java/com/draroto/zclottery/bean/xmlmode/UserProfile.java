/*
 * Profile carried inside a ticket: six string attributes for the user name, real name, contact
 * details and identity card.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class UserProfile {

	@Key("@userName")
	public String userName;
	@Key("@realName")
	public String realName;
	@Key("@mail")
	public String mail;
	@Key("@mobile")
	public String mobile;
	@Key("@cardType")
	public String cardType;
	@Key("@cardNumber")
	public String cardNumber;
}
