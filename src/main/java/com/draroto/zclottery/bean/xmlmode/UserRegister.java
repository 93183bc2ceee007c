/*
 * Wraps one user child element, which stays null unless it is passed to the constructor or set
 * later.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class UserRegister {

	@Key("user")
	public User user;

	public UserRegister() {
		super();
	}

	public UserRegister(User user) {
		super();
		this.user = user;
	}
}
