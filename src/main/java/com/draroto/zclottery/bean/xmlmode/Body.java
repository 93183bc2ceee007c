/*
 * Each field binds to a child element of the same name; a field whose element is absent stays
 * null, so readers must check the one they expect.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class Body {
	@Key("userLogin")
	public UserLogin userLogin;
	@Key("userRegister")
	public UserRegister userRegister;
	@Key("userModify")
	public UserModify userModify;
	@Key("versionUpdate")
	public VersionUpdate versionUpdate;
	@Key("issueQuery")
	public IssueQuery issueQuery;
	@Key("lotteryRequest")
	public LotteryRequest lotteryRequest;
	@Key("response")
	public Response response;
	@Key("accountDetail")
	public AccountDetail accountDetail;
	@Key("purchaseRecord")
	public PurchaseRecord purchaseRecord;
	@Key("issueQueryResult")
	public IssueQueryResult issueQueryResult;
}
