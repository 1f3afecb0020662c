/*
 * Describes one search provider by id, type, name and images. Two built-in providers are created
 * lazily on first request and then reused from static fields. equals and hashCode depend only on
 * type, so any engine whose type matches a built-in compares equal to it, whatever its id or name.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

public class SearchEngine implements Serializable {

	/** ID */
	private String engineId = null;
	/** 搜索的类型 */
	private String type = null;
	/** 搜索的名称 */
	private String name = null;
	/** 搜索的图标 */
	private String icon = null;
	private String img = null;
	private String support = null;

	private static SearchEngine mayiEngine;
	private static SearchEngine hainaEngine;

	/**
	 * Later calls return the same object, so changes made through its setters are seen by every
	 * caller.
	 */
	public static SearchEngine getMayiEngine() {
		if (mayiEngine == null) {
			mayiEngine = new SearchEngine();
			mayiEngine.setEngineId("1");
			mayiEngine.setType("mayi");
			mayiEngine.setName("示例引擎");
		}

		return mayiEngine;
	}

	public static SearchEngine getHainaEngine() {
		if (hainaEngine == null) {
			hainaEngine = new SearchEngine();
			hainaEngine.setEngineId("2");
			hainaEngine.setType("haina");
			hainaEngine.setName("百度联合搜索");
		}

		return hainaEngine;
	}

	public String getEngineId() {
		return engineId;
	}

	public String getName() {
		return name;
	}

	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setSupport(String support) {
		this.support = support;
	}


	/**
	 * Only type is compared, and a null type equals only another null type.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj){
			return true;
		}
		if (obj == null){
			return false;
		}
		if (this.getClass() != obj.getClass()){
			return false;
		}
		SearchEngine other = (SearchEngine) obj;

		if (this.type == null) {
			if (other.type != null){
				return false;
			}
		} else if (!this.type.equals(other.type)){
			return false;
		}

		return true;
	}

	/**
	 * Hashes type alone, matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.type == null) ? 0 : this.type.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return "SearchEngineBean [id=" + engineId + ", type=" + type + ", name=" + name + ", icon=" + icon + ", img=" + img + ", support="
				+ support + "]";
	}

}
