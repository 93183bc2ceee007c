/*
 * Ticket with id, play type and amount attributes and a long money attribute, plus issue, user
 * profile and repeated anteCode children.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class Ticket {

	@Key("@id")
	public String id;
	@Key("@playType")
	public String playType;
	@Key("@money")
	public long money;
	@Key("@amount")
	public String amount;
	@Key("issue")
	public Issue issue;
	@Key("userProfile")
	public UserProfile userProfile;
	@Key("anteCode")
	public List<AnteCode> anteCodes;

	public Ticket() {
		super();
		// The list starts empty so addAnteCode can append without a null check; each added code
		// becomes one anteCode element.
		this.anteCodes = new ArrayList<AnteCode>();
	}

	public void addAnteCode(AnteCode anteCode) {
		this.anteCodes.add(anteCode);
	}
}
