package com.pelvodex.market.ui.eggs.utils;

import java.io.Serializable;

/**
 * One prize exchange record (buylist.php); prize holds title, images, num and pid.
 */
public class EggExchangeLogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String oid;
	private String egg;
	private String status;
	private String created;
	private String allpage;
	private String[] prize;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getEgg() {
		return egg;
	}

	public void setEgg(String egg) {
		this.egg = egg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getAllpage() {
		return allpage;
	}

	public void setAllpage(String allpage) {
		this.allpage = allpage;
	}

	public String[] getPrize() {
		return prize;
	}

	public void setPrize(String[] prize) {
		this.prize = prize;
	}
}
