/*
 * Each field's annotation names its column in the "analysis" table, for the annotation-driven DAOs
 * to read and write. CommonUtil.initAnalysis fills every column except exportId from its seed
 * rows. id has a getter but no setter, and attribute a setter but no getter, so the matching value
 * can only be read, or only written, through this class.
 */
package com.draroto.zclottery.bean.PO;

import com.draroto.zclottery.annotation.COLUMNTYPE;
import com.draroto.zclottery.annotation.Column;
import com.draroto.zclottery.annotation.ID;
import com.draroto.zclottery.annotation.TableName;

/**
 * 专家分析文章: one row of "analysis". type 2 is a recommendation (tip), type 3 an analysis.
 */
@TableName("analysis")
public class AnalysisPO {
	@ID("_ID")
	private int id;

	@Column("guid")
	private String guid;

	@Column("title")
	private String title;

	@Column("summary")
	private String summary;

	@Column("smsContent")
	private String smsContent;

	@Column("smsNumber")
	private String smsNumber;

	@Column("exportId")
	private String exportId;

	/**
	 * In the seed rows, type 2 rows carry "recommend" here and type 3 rows an empty string.
	 */
	@Column("attribute")
	private String attribute;

	@Column("lotteryId")
	private String lotteryId;

	/**
	 * The seed rows store this link as it is, as a site-relative path, without passing it through
	 * CommonUtil.getUrl.
	 */
	@Column("link")
	private String link;

	/**
	 * The only column declared INT; all other columns are text. The seed code parses its text
	 * value with Integer.parseInt.
	 */
	@Column(value = "type", type = COLUMNTYPE.INT)
	private int type;

	@Column("pubDate")
	private String pubDate;

	public AnalysisPO() {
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

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsNumber() {
		return smsNumber;
	}

	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}

	public String getExportId() {
		return exportId;
	}

	public void setExportId(String exportId) {
		this.exportId = exportId;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(String lotteryId) {
		this.lotteryId = lotteryId;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}
}
