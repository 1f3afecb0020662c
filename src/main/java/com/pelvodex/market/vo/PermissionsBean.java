package com.pelvodex.market.vo;

import com.pelvodex.market.model.Permission;

/**
 * A permission that an app asks for, under the names the detail page uses: title is the
 * permission's name, describe its description.
 */
public class PermissionsBean extends Permission {

	public String getTitle() {
		return getName();
	}

	public void setTitle(String title) {
		setName(title);
	}

	public void setDescribe(String describe) {
		setDescription(describe);
	}
}
