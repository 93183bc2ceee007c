/*
 * Reply with a latestIssueNumber attribute and an issues child that holds the event list.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class IssueQueryResult {

	@Key("@latestIssueNumber")
	public String latestIssueNumber;
	@Key("issues")
	public Issues issues;
}
