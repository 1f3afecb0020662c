/*
 * Holds one permission's name and description as plain serializable values, with fields visible to
 * the whole package.
 */
package com.pelvodex.market.model;

import java.io.Serializable;

public class Permission implements Serializable {

	String name;
	String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
