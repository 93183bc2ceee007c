/*
 * Version information held as five string attributes, including url and forceUpdate, and used in
 * both Body and Response.
 */
package com.draroto.zclottery.bean.xmlmode;

import com.google.api.client.util.Key;

public class VersionUpdate {
	@Key("@versionName")
	public String versionName;
	@Key("@url")
	public String url;
	@Key("@forceUpdate")
	public String forceUpdate;
	@Key("@versionMessage")
	public String versionMessage;
	@Key("@isUpdate")
	public String isUpdate;
}
