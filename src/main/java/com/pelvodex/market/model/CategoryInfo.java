package com.pelvodex.market.model;

import java.io.Serializable;

/**
 * An entry of the search-engine list that JsonParser reads (JSON type 24: id, type, name, icon,
 * img, support).
 */
public class CategoryInfo implements Serializable {

	private String appId;
	private String packageName;
	private String appName;
	private String md5;
	private String iconUrl;
	private String apkPath;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
}
