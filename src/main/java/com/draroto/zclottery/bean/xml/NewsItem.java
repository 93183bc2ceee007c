/*
 * Turns relative logo and link paths into absolute addresses on a fixed host when they are read,
 * and stores the rewritten value back into the field.
 */
package com.draroto.zclottery.bean.xml;

import org.apache.commons.lang3.StringUtils;

public class NewsItem {

	public String guid;
	public String link;
	public String logo;

	public String getLogo() {
		if (StringUtils.isNotBlank(logo)) {
			if (logo.startsWith("../")) {
				logo = logo.replaceFirst("../", "http://wap.lottery.example/");
			} else if (!logo.startsWith("http")) {
				logo = "http://wap.lottery.example/" + logo;
			}
			logo = format(logo);
		}
		return logo;
	}

	public String getLink() {
		if (StringUtils.isNotBlank(link)) {
			if (link.startsWith("../")) {
				link = link.replaceFirst("../", "http://wap.lottery.example/");
			} else if (!link.startsWith("http")) {
				link = "http://wap.lottery.example/" + link;
			}
			link = format(link);
		}
		return link;
	}

	/**
	 * Strips every ../ and repeats while the removal forms a new one; e.g. a/....//b becomes
	 * a/../b, then a/b.
	 */
	private String format(String info) {
		if (info.contains("../")) {
			info = info.replace("../", "");
		}
		if (info.contains("../")) {
			return format(info);
		}
		return info;
	}
}
