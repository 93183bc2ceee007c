/*
 * Query that wraps one issue child element mapped to Issue.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class IssueQuery {
	@Key("issue")
	public Issue issue;
}
