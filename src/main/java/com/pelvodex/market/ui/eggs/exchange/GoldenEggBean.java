/*
 * Serializable data holder for one app entry, made of String fields and an int count, with getters
 * and setters for the values. Nothing is validated or derived, and each setter stores its argument
 * as given, null included. Being Serializable, it can be carried in an Intent or Bundle extra,
 * which works because every field is a String or an int.
 */
package com.pelvodex.market.ui.eggs.exchange;

import java.io.Serializable;

/**
 * 应用数据实体 .
 * 
 * 
 */
public class GoldenEggBean implements Serializable {

	/**
	 * Every String field except status starts null, so a getter can return null until its setter
	 * runs.
	 */
	private String id = null;
	private String name = null;
	private String category = null;
	private String description = null;
	private String author = null;
	private String version = null;
	private String size = null;
	private String startTime = null;
	private String endTime = null;
	private String url = null;
	private String rank = null;
	private String icon = null;
	private String extra = null;
	private String tag = null;
	private String thumbnail = null;
	/**
	 * Starts at 0 until setCount stores a value.
	 */
	private int count = 0;
	/**
	 * The status is kept as a String and defaults to "-1", so getStatus returns "-1" rather than
	 * null until setStatus is called.
	 */
	private String status = "-1";
	private String title = null;// 标题
	private String subtitle=null;//副标题
	private String note = null;//备注
	

	public String getId() {
		return id;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getIcon() {
		return icon;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCount() {
		return count;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getTitle() {
		return title;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
