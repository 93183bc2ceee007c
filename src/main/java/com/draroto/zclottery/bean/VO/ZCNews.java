/*
 * Plain value class for one news item, kept as text with no checks.
 */
package com.draroto.zclottery.bean.VO;

/**
 * 新闻 as read from the news feed; newId is the item's guid.
 */
public class ZCNews {
	/**
	 * Also serves as the cached picture's name through getImgName, so an item without an id has
	 * nothing to look up. CommonUtil.isHasFile returns false for a blank name.
	 */
	private String newId;
	private String title;
	private String summary;
	private String link;
	private String author;
	private String source;
	private String imgUrl;
	private String date;

	public String getNewId() {
		return newId;
	}

	public void setNewId(String newId) {
		this.newId = newId;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * The name the news picture is cached under in the private folder "news": the news id, as
	 * for stored news.
	 */
	public String getImgName() {
		// Example: a news id "abc" matches "abc.jpg" or "abc.png" in the "news" folder, because
		// isHasFile compares names without their extension.
		return newId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
