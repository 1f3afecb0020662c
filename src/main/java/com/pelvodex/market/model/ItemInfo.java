/*
 * Serializable holder of one item's name, type, path, url, summary and description, each a plain
 * field with accessors; because the class is Serializable, adding or changing fields changes its
 * serialized form.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {

	private String name;
	private String type;
	private String path;
	private String url;
	private String summary;
	private String description;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
