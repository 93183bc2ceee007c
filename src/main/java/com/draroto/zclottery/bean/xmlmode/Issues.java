/*
 * Collects every repeated event child element into a list of Event.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

import java.util.List;

public class Issues {

	@Key("event")
	public List<Event> event;
}
