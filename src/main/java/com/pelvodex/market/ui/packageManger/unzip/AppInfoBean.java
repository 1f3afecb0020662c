package com.pelvodex.market.ui.packageManger.unzip;

/**
 * One installed package as NewUnMpkActivity compares it with an MPK's manifest: label, package name and version.
 */
public class AppInfoBean {

	private String appName;
	private String appPackageName;
	private String versionName;
	private int versionCode;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppPackageName() {
		return appPackageName;
	}

	public void setAppPackageName(String appPackageName) {
		this.appPackageName = appPackageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
}
