/*
 * Event element: seven string attributes plus a list built from its repeated e children, each
 * mapped to E.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

import java.util.List;

public class Event {
	@Key("@id")
	public String id;
	@Key("@name")
	public String name;
	@Key("@state")
	public String state;
	@Key("@startDate")
	public String startDate;
	@Key("@stopDate")
	public String stopDate;
	@Key("@open_pay_date")
	public String open_pay_date;
	@Key("@s_state")
	public String s_state;
	@Key("e")
	public List<E> e;
}
