/*
 * Holds one app offer from the golden-egg list as a serializable value object: ids, title, egg
 * amount, download and check links, package and version data, size, logo, a download state, and a
 * local file path with its MD5. setGoldenEggsBean fills a bean from a News record. The remaining
 * fields (allPage, content, golden_eggs_did and the egg state) are set only through their own
 * setters.
 */
package com.pelvodex.market.vo;

import java.io.Serializable;

public class EggGoldBean implements Serializable {

	private static final long serialVersionUID = -491721674060458231L;
	// 2能下载.3能取消下载.5能安装
	public static final int CAN_DOWNLOAD = 2;
	public static final int CAN_CANCLE_DOWNLOAD = 3;
	public static final int CAN_INSTALL = 5;

	private String aid = null;
	private String appid = null;
	private String title = null;
	private String eggs = null;
	private String down_url = null;
	private String check_url = null;
	private String package_name = null;
	private String version_code = null;
	private String version_name = null;
	private String allPage = null;
	private String content = null;
	private String logo_link;
	/**
	 * Starts at 2, which equals CAN_DOWNLOAD, until setState or setGoldenEggsBean overwrites it.
	 */
	private int state = 2;
	/**
	 * Read and written through getGoldenEggsState and setGoldenEggsState, whose names differ from
	 * the field's.
	 */
	private int eggState = 0;
	private String golden_eggs_did = null;
	/**
	 * Copied unchanged from News.getSize; no unit conversion happens in this class.
	 */
	private double size = 0;
	
	private String absolutePath = null;
	private String absoluteMd5 = null;
	

	/**
	 * Writes into the egg argument rather than this instance, so a caller may pass any bean, this
	 * one included. Each value comes from news, and the integer version code becomes its decimal
	 * string, e.g. 37 becomes "37". Fields not listed keep their previous values. A null news
	 * throws NullPointerException at the first getter, leaving egg unchanged.
	 */
	public void setGoldenEggsBean(EggGoldBean egg, News news) {
		egg.setAid(news.getId());
		egg.setAppid(news.getAppid());
		egg.setTitle(news.getTitle());
		egg.setDown_url(news.getLink());
		egg.setCheck_url(news.getCheck_url());
		egg.setEggs(news.getGoldenEggs());
		egg.setVersion_name(news.getVname());
		egg.setVersion_code(String.valueOf(news.getVcode()));
		egg.setPackage_name(news.getPname());
		egg.setSize(news.getSize());
		egg.setLogo_link(news.getLogo());
		// Replaces the default download state with whatever state the News record carries.
		egg.setState(news.getState());
		egg.setAbsoluteMd5(news.getAbsoluteMd5());
		egg.setAbsolutePath(news.getAbsolutePath());
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getLogo_link() {
		return logo_link;
	}

	public void setLogo_link(String logo_link) {
		this.logo_link = logo_link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEggs() {
		return eggs;
	}

	public void setEggs(String eggs) {
		this.eggs = eggs;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}

	public String getVersion_name() {
		return version_name;
	}

	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}

	public String getCheck_url() {
		return check_url;
	}

	public void setCheck_url(String check_url) {
		this.check_url = check_url;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getAllPage() {
		return allPage;
	}

	public void setAllPage(String allPage) {
		this.allPage = allPage;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getGoldenEggsState() {
		return eggState;
	}

	public void setGoldenEggsState(int egg_state) {
		this.eggState = egg_state;
	}

	public String getGolden_eggs_did() {
		return golden_eggs_did;
	}

	public void setGolden_eggs_did(String golden_eggs_did) {
		this.golden_eggs_did = golden_eggs_did;
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public String getAbsoluteMd5() {
		return absoluteMd5;
	}

	public void setAbsoluteMd5(String absoluteMd5) {
		this.absoluteMd5 = absoluteMd5;
	}

	/**
	 * Exposes the serialization id through a static accessor; the class uses it for nothing else.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
