package com.pelvodex.market.vo;

import java.io.Serializable;

/**
 * A local APK or MPK file in the package manager's lists.
 */
public class PackageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName;
	private String path;
	private long size;
	private java.util.Date time;
	private String pkgName;
	private String versionName;
	private String versionCode;
	private int isSetUp;
	private boolean isChecked;
	private String type;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public java.util.Date getTime() {
		return time;
	}

	public void setTime(java.util.Date time) {
		this.time = time;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public int getIsSetUp() {
		return isSetUp;
	}

	public void setIsSetUp(int isSetUp) {
		this.isSetUp = isSetUp;
	}

	public boolean getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
