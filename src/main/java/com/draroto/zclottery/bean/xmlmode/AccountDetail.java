/*
 * Account-detail query; each @Key name starting with @ binds its field to an XML attribute, not a
 * child element.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class AccountDetail {

    @Key("@startTime")
    public String startTime;
    @Key("@currentPage")
    public String currentPage;
    @Key("@stopTime")
    public String stopTime;
    @Key("@pageSize")
    public String pageSize;
    @Key("@userName")
    public String userName;
}
