/*
 * Annotated row class for the "news" table, with every column kept as text.
 * CommonUtil.initNewsInfo builds rows through the full constructor, passing an absolute link from
 * getUrl and the guid last. author and source are set only through that constructor, and date and
 * the reserved columns have no getters.
 */
package com.draroto.zclottery.bean.PO;

import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;

/**
 * 新闻: one row of "news". A news picture is cached as "<guid>.jpg" in the private folder "news".
 */
@TableName("news")
public class ZCNewsPO {
	@ID("_ID")
	private int id;

	@Column("TITLE")
	private String title;

	@Column("SUMMARY")
	private String summary;

	@Column("LINK")
	private String link;

	@Column("AUTHOR")
	private String author;

	@Column("SOURCE")
	private String source;

	@Column("IMGURL")
	private String imgUrl;

	@Column("DATE")
	private String date;

	@Column("GUID")
	private String guid;

	@Column("RESERVED1")
	private String reserved1;

	@Column("RESERVED2")
	private String reserved2;

	public ZCNewsPO() {
		super();
	}

	/**
	 * The guid is the last argument, not the first. The seed code passes an empty author, source
	 * and imgUrl for its rows.
	 */
	public ZCNewsPO(String title, String summary, String link, String author,
			String source, String imgUrl, String date, String guid) {
		super();
		this.title = title;
		this.summary = summary;
		this.link = link;
		this.author = author;
		this.source = source;
		this.imgUrl = imgUrl;
		this.date = date;
		this.guid = guid;
	}

	public int getId() {
		return id;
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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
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
