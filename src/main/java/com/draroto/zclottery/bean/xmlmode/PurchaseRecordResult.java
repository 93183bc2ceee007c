/*
 * Paged purchase-record reply with current-page and total-page attributes and a list of item
 * children.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

import java.util.List;

public class PurchaseRecordResult {

	@Key("@currentPage")
	public String currentPage;
	@Key("@totalPage")
	public String totalPage;
	@Key("item")
	public List<Item> items;
}
