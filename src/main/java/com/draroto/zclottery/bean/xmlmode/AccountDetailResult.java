/*
 * Paged account-detail reply: two attributes plus a list filled from each repeated item child
 * element.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

import java.util.List;

public class AccountDetailResult {

    @Key("@currentPage")
    public String currentPage;
    @Key("@hasNext")
    public String hasNext;
    @Key("item")
    public List<Item> items;
}
