/*
 * Wraps a single drawing child element mapped to Drawing.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class DrawingRequest {
	@Key("drawing")
	public Drawing drawing;
}
