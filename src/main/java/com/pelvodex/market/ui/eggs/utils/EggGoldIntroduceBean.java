package com.pelvodex.market.ui.eggs.utils;

import java.io.Serializable;

/**
 * A question and its answer on the golden-egg introduction page (aboutegg.php).
 */
public class EggGoldIntroduceBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String message;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
