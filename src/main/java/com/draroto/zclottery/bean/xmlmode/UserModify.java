/*
 * Holds one user child element, set directly by the one-argument constructor.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class UserModify {

	@Key("user")
	public User user;

	public UserModify() {
		super();
	}

	public UserModify(User user) {
		super();
		this.user = user;
	}
}
