/*
 * Root element: a version attribute plus header and body children. The no-argument constructor
 * sets version to 1.0 and leaves header and body null; header is package-private.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class Message {

	@Key("@version")
	public String version;
	@Key("header")
	Header header;
	@Key("body")
	public Body body;

	public Message() {
		super();
		this.version = "1.0";
	}

	public Message(String version, String id, Header header, Body body) {
		super();
		this.version = version;
		this.header = header;
		this.body = body;
	}
}
