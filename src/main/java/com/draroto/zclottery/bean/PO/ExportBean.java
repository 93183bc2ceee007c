/*
 * Annotated row class for the "export" table, mapped column by column like the other PO classes.
 * Only guid, logo, desc and pubDate have setters; id can only be read here.
 */
package com.draroto.zclottery.bean.PO;

import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;

/**
 * 专家信息: one row of "export". The expert's head image is cached as "<guid>.jpg" in the private
 * folder PATH.
 */
@TableName("export")
public class ExportBean {
	/**
	 * Folder name given to Context.getDir, so the cache sits in the app's private storage.
	 * CommonUtil.isHasFile with this folder and a guid finds the cached head image whatever its
	 * extension.
	 */
	public static final String PATH = "EXPORT";

	@ID("_ID")
	private int id;

	@Column("guid")
	private String guid;

	@Column("logo")
	private String logo;

	@Column("desc")
	private String desc;

	@Column("pubDate")
	private String pubDate;

	public ExportBean() {
		super();
	}

	public int getId() {
		return id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
