/*
 * One e child of an Event; all ten values, including hostName, guestName, result and the start and
 * stop dates, are string attributes, so parsing does no numeric conversion.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class E {
	@Key("@race")
	public String race;
	@Key("@hostName")
	public String hostName;
	@Key("@guestName")
	public String guestName;
	@Key("@result")
	public String result;
	@Key("@bifen")
	public String bifen;
	@Key("@startDate")
	public String startDate;
	@Key("@stopDate")
	public String stopDate;
	@Key("@leageName")
	public String leageName;
	@Key("@rangqiu")
	public String rangqiu;
	@Key("@aver_odd_value")
	public String aver_odd_value;
}
