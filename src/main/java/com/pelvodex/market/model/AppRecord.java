/*
 * Identifies an app by its id and package name, with its name, icon URL, version code, APK path
 * and MD5 attached. Equality and hashing use only the id and the package name. Two records for
 * different versions or files of the same app therefore count as equal, for example in a HashSet.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

/**
 * 应用对象
 */
public class AppRecord implements Serializable{
	private String appId;
	private String appName;
	private String iconUrl;
	private String packageName;
	private int versionCode;
	private String apkPath;
	private String md5;
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public int getVersionCode() {
		return versionCode;
	}
	
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}
	public String getApkPath() {
		return apkPath;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getMd5() {
		return md5;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AppRecord other = (AppRecord) obj;
		// Nulls compare equal to each other here, so two records that both lack an id but share a
		// package name are equal.
		if (appId == null) {
			if (other.appId != null)
				return false;
		} else if (!appId.equals(other.appId))
			return false;
		if (packageName == null) {
			if (other.packageName != null)
				return false;
		} else if (!packageName.equals(other.packageName))
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		// Mixes the same two fields that equals uses with factor 31, keeping hashCode consistent
		// with equals; a null field adds 0. With both fields null the result is 31*(31*1+0)+0 =
		// 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((appId == null) ? 0 : appId.hashCode());
		result = prime * result
				+ ((packageName == null) ? 0 : packageName.hashCode());
		return result;
	}
	
	
	
}
