/*
 * Plain value class for one video entry, with a shared static list. date can be set but not read
 * here.
 */
package com.draroto.zclottery.bean.VO;

import java.util.ArrayList;
import java.util.List;

/**
 * 开奖视频 of a video feed. videos holds the items of the feed read last.
 */
public class ZCVideo {
	/**
	 * One list for the whole process, shared by every caller. Nothing here clears it, so whoever
	 * refills it decides whether old items stay.
	 */
	public static List<ZCVideo> videos = new ArrayList<ZCVideo>();

	private String id;
	private String title;
	private String url;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
