/*
 * Holds one keyword and value entry with optional display and bookkeeping fields, and can be
 * serialized whole. hashCode combines only key and typeId. clone returns a new instance that
 * carries every field.
 */
package com.pelvodex.market.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 键值对
 * 
 */
public class KeyValue implements Serializable {

	// 关键字
	private String keyword = null;

	// 内容
	private String value = null;

	private String label = null;

	// 图标
	private String imageUrl = null;

	// 类别ID
	private String typeId = null;

	// 主键
	private String key = null;

	private int count = 0;

	/**
	 * Boxed so that null can mean no timestamp was set; getTimestamp returns null until
	 * setTimestamp is called.
	 */
	private Long timestamp = null;

	// 额外字段
	private String extra = null;

	private Date date;

	private boolean checked = false;

	public String getKey() {
		return this.key;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// The copy is built through the no-arg constructor and direct field assignment rather than
		// Object.clone, so the class never throws CloneNotSupportedException here even though it
		// does not implement Cloneable.
		KeyValue copy = new KeyValue();
		copy.keyword = this.keyword;
		copy.value = this.value;
		copy.label = this.label;
		copy.imageUrl = this.imageUrl;
		copy.typeId = this.typeId;
		copy.key = this.key;
		copy.count = this.count;
		copy.timestamp = this.timestamp;
		copy.extra = this.extra;
		// The Date reference is shared rather than duplicated, so mutating the copy's date also
		// changes this instance's date; the Strings and the Long are immutable, so sharing them
		// cannot leak changes.
		copy.date = this.date;
		copy.checked = this.checked;
		return copy;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Date getDate() {
		return date;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		if (obj instanceof KeyValue) {
			KeyValue other = (KeyValue) obj;

			if (key == null) {
				if (other.key != null)
					return false;
			}
			else if (!key.equals(other.key)) {
				return false;
			}

			if (this.typeId != other.typeId) {
				return false;
			}
		}
		return super.equals(obj);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getTypeId() {
		return typeId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Hashes key and typeId as text; a null key or typeId contributes 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((this.typeId == null) ? 0 : this.typeId.hashCode());
		return result;
	}

	public boolean isChecked() {
		return checked;
	}
}
