/*
 * Annotated row class for the "activity" table. Only id, a boolean and text columns are mapped,
 * and the type code is kept as text. id has no accessor, and isRemind, type and date have no
 * getters, so those values leave this class only through the column mapping.
 */
package com.draroto.zclottery.bean.PO;

import com.draroto.zclottery.annotation.COLUMNTYPE;
import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;

/**
 * 活动公告: one row of "activity". TYPE "0" is the reminder notice, "1" a notice of the list;
 * ISREMIND is stored as 1 or 0.
 */
@TableName("activity")
public class ZCActivityPO {
	@ID("_ID")
	private int id;

	@Column("TITLE")
	private String title;

	@Column("SUMMARY")
	private String summary;

	@Column("CONTENT")
	private String content;

	/**
	 * Declared BOOLEAN so the column mapping converts between this flag and the stored 1 or 0.
	 */
	@Column(value = "ISREMIND", type = COLUMNTYPE.BOOLEAN)
	private boolean isRemind;

	/**
	 * Compared as text, so the codes are "0" and "1", not numbers.
	 */
	@Column("TYPE")
	private String type;

	@Column("IMGURL")
	private String imgUrl;

	@Column("DATE")
	private String date;

	@Column("GUID")
	private String guid;

	public ZCActivityPO() {
		super();
	}

	/**
	 * The argument order differs from the field order: content comes before summary, and guid and
	 * type come before isRemind. Callers must follow this order.
	 */
	public ZCActivityPO(String title, String content, String summary,
			String guid, String type, boolean isRemind, String imgUrl,
			String date) {
		super();
		this.title = title;
		this.content = content;
		this.summary = summary;
		this.guid = guid;
		this.type = type;
		this.isRemind = isRemind;
		this.imgUrl = imgUrl;
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
}
