package com.pelvodex.market.ui.eggs.utils;

import java.io.Serializable;

/**
 * A prize that golden eggs can be exchanged for (prize.php), read by JSONAnalysis.getPrize.
 */
public class EggPrizeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String buy;
	private String egg;
	private String logo;
	private String total;
	private String stock;
	private String content;
	private String allpage;
	private String created;
	private String begintime;
	private String endTime;
	private String buynum;
	private String type;
	private String hintNotice;
	private String hintAddress;
	private String hintNotes;
	private int number;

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

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public String getEgg() {
		return egg;
	}

	public void setEgg(String egg) {
		this.egg = egg;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getBuynum() {
		return buynum;
	}

	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHintNotice() {
		return hintNotice;
	}

	public void setHintNotice(String hintNotice) {
		this.hintNotice = hintNotice;
	}

	public String getHintAddress() {
		return hintAddress;
	}

	public void setHintAddress(String hintAddress) {
		this.hintAddress = hintAddress;
	}

	public String getHintNotes() {
		return hintNotes;
	}

	public void setHintNotes(String hintNotes) {
		this.hintNotes = hintNotes;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
