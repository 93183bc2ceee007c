/*
 * Wraps one user child element; the one-argument constructor fills it directly.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class UserLogin {

	@Key("user")
	public User user;

	public UserLogin() {
		super();
	}

	public UserLogin(User user) {
		super();
		this.user = user;
	}
}
