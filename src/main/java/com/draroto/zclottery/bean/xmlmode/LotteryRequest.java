/*
 * The ticket list is created in the constructor, so it is empty but never null, and callers add
 * tickets to it directly.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase request: the tickets to buy, one ticket child each.
 */
public class LotteryRequest {
	@Key("ticket")
	public List<Ticket> tickets;

	public LotteryRequest() {
		super();
		this.tickets = new ArrayList<Ticket>();
	}
}
