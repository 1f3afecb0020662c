package com.pelvodex.market.vo;

import java.io.Serializable;

/**
 * An album (special) of apps in the album lists (JSON types 6-8).
 */
public class Album implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String logo;
	private String content;
	private String openTime;
	private int appCount;
	private String appId;
	private String lookTimes;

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

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getLookTimes() {
		return lookTimes;
	}

	public void setLookTimes(String lookTimes) {
		this.lookTimes = lookTimes;
	}
}
