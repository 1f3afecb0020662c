/*
 * Holds a search term with its value and a numeric type. Equality and hashing use key alone, so
 * entries with the same key collapse in sets and maps whatever their value or type.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

public class SearchKey implements Serializable {

	private String key;

	private String value;

	/**
	 * Defaults to 2 until setType is called.
	 */
	private int type = 2;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		SearchKey other = (SearchKey) obj;

		if (this.key == null) {
			if (other.key != null)
				return false;
		}
		else if (!this.key.equals(other.key)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.key == null) ? 0 : this.key.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return "SearchEditBean [key=" + key + ", value=" + value + "]";
	}

}
