/*
 * Plain value class with text fields only. Every field is a String, so the whole object can be
 * serialized for the Bundle without extra work.
 */
package com.draroto.zclottery.bean.VO;

import java.io.Serializable;

/**
 * 活动公告 as read from a notice feed; id is the item's guid. Serializable because it travels to
 * the screen in a message Bundle.
 */
public class ZCActivity implements Serializable {
	/**
	 * A fixed version number keeps serialized copies readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String summary;
	private String content;
	private String imgUrl;
	private String date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
