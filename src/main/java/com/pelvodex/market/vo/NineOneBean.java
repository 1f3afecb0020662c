package com.pelvodex.market.vo;

import java.io.Serializable;

/**
 * An app of the 91 (cpd) list that the egg task reports back.
 */
public class NineOneBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String logo;
	private double softSize;
	private long byteSize;
	private String recommend;
	private int egg;
	private int versionCode;
	private String versionName;
	private String down;
	private String packageName;
	private int apptype;
	private boolean ignoreHijacked;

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

	public double getSoftSize() {
		return softSize;
	}

	public void setSoftSize(double softSize) {
		this.softSize = softSize;
	}

	public long getByteSize() {
		return byteSize;
	}

	public void setByteSize(long byteSize) {
		this.byteSize = byteSize;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public int getEgg() {
		return egg;
	}

	public void setEgg(int egg) {
		this.egg = egg;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDown() {
		return down;
	}

	public void setDown(String down) {
		this.down = down;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getApptype() {
		return apptype;
	}

	public void setApptype(int apptype) {
		this.apptype = apptype;
	}

	public boolean isIgnoreHijacked() {
		return ignoreHijacked;
	}

	public void setIgnoreHijacked(boolean ignoreHijacked) {
		this.ignoreHijacked = ignoreHijacked;
	}
}
