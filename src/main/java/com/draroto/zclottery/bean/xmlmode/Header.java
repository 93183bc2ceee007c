/*
 * Header child elements of a message; none of its keys starts with @, so each field is a child
 * element rather than an attribute. The no-argument constructor fills all six fields with fixed
 * values, the four-argument one leaves username and agenterId null, and the six-argument one sets
 * every field.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class Header {
	/**
	 * The keys are lowercase element names while the fields are camel case, so renaming a field
	 * leaves the XML unchanged, but changing a key does not.
	 */
	@Key("messengerid")
	public String messengerID;
	@Key("timestamp")
	public String timestamp;
	@Key("transactiontype")
	public String transactionType;
	@Key("digest")
	public String digest;
	@Key("username")
	public String username;
	@Key("agenterid")
	public String agenterId;

	public Header() {
		super();
		this.messengerID = "500001";
		this.timestamp = "20071113101533";
		this.transactionType = "102";
		this.digest = "7ec8582632678032d25866bd4bce114f";
		this.username = "张三";
		this.agenterId = "800001";
	}

	public Header(String messengerID, String timestamp, String transactionType, String digest) {
		super();
		this.messengerID = messengerID;
		this.timestamp = timestamp;
		this.transactionType = transactionType;
		this.digest = digest;
	}

	public Header(String messengerID, String timestamp, String transactionType, String digest, String username,
			String agenterId) {
		super();
		this.messengerID = messengerID;
		this.timestamp = timestamp;
		this.transactionType = transactionType;
		this.digest = digest;
		this.username = username;
		this.agenterId = agenterId;
	}
}
