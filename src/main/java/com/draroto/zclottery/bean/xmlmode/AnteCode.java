/*
 * Wraps one element's text content, bound through the text() key; the content can be passed to the
 * constructor.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class AnteCode {

	@Key("text()")
	public String content;

	public AnteCode() {
		super();
	}

	public AnteCode(String content) {
		this.content = content;
	}
}
