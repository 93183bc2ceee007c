/*
 * Purchase-record query made of a user name and paging values, each an XML attribute.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class PurchaseRecord {
	@Key("@userName")
	public String userName;
	@Key("@pageSize")
	public String pageSize;
	@Key("@currentPage")
	public String currentPage;
}
