/*
 * Mutable holder for one archive's path, name, display label and size, with plain getters and
 * setters that do no checking.
 */
package com.pelvodex.market.ui.packageManger.unzip;

public class UnpackInfo {

	/**
	 * 压缩文件路径
	 */
	private String path;
	/**
	 * 压缩包名字
	 */
	private String name;
	/**
	 * 压缩包显示的标签
	 */
	private String label;

	/**
	 * No unit is set here; as an int it holds at most 2,147,483,647.
	 */
	private int size;

	public String getPath() {
		return path;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSize() {
		return size;
	}

}
