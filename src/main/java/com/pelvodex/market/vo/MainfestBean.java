package com.pelvodex.market.vo;

import com.pelvodex.market.model.ManifestBean;

/**
 * The manifest facts of a local APK or MPK (ManifestBean) under the name the package manager uses.
 */
public class MainfestBean extends ManifestBean {

	public void setID(String id) {
		setId(id);
	}
}
