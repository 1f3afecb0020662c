package com.pelvodex.market.ui.eggs.utils;

import java.io.Serializable;

/**
 * One line of the golden-egg log (egglog.php), read by JSONAnalysis.getGoldenEggsLog.
 */
public class EggLogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String egg;
	private String allpage;
	private String created;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEgg() {
		return egg;
	}

	public void setEgg(String egg) {
		this.egg = egg;
	}

	public String getAllpage() {
		return allpage;
	}

	public void setAllpage(String allpage) {
		this.allpage = allpage;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
