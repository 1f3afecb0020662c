/*
 * Holds one gift package record as plain string fields plus an int status, with a getter and
 * setter for each field and a toString that lists them all. It implements Serializable, so a whole
 * instance can be written out and read back.
 */
package com.pelvodex.market.ui.qrcode.util;

import java.io.Serializable;

public class GiftBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Status codes 0 to 3 for the status field; nothing in this class checks that setStatus
	 * receives one of them.
	 */
	public static final int GIFT_STATUS_OFFLINE = 0; // 礼包下线
	public static final int GIFT_STATUS_SEND_ING = 1; // 礼包正在发放
	public static final int GIFT_STATUS_TAO_ING = 2; // 礼包正在淘码
	public static final int GIFT_STATUS_OVERDE = 3; // 已领取过&淘码中&已过期

	private String codeId; // 礼包唯一标示码
	private String aid; // 礼包ID
	private String activitieName;
	private String icon;
	private String packageName;
	private String gameId;

	/**
	 * This field and endTime are stored as Strings, so no date parsing or checking happens here.
	 */
	private String getTime; // 已淘时间
	private String name; // 礼包名称
	private String endTime; // 结束时间
	/**
	 * Any int is stored; for example, setStatus(2) makes getStatus return 2, which matches
	 * GIFT_STATUS_TAO_ING.
	 */
	private int status; // 礼包状态 0:无效 1:正在发放 2:正在淘码 3: 已领取过&淘码中 已过期
	private String aintroduction; // 礼包简介
	private String usemethod; // 礼包使用方法

	/**
	 * 扫描的礼包码
	 */
	private String qrGiftCode;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getActivitieName() {
		return activitieName;
	}

	public void setActivitieName(String activitieName) {
		this.activitieName = activitieName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAintroduction() {
		return aintroduction;
	}

	public void setAintroduction(String aintroduction) {
		this.aintroduction = aintroduction;
	}

	public String getUsemethod() {
		return usemethod;
	}

	public void setUsemethod(String usemethod) {
		this.usemethod = usemethod;
	}

	public String getQrGiftCode() {
		return qrGiftCode;
	}

	/**
	 * Holds the scanned gift code, which is set separately from codeId and is not tied to it
	 * anywhere in this class.
	 */
	public void setQrGiftCode(String qrGiftCode) {
		this.qrGiftCode = qrGiftCode;
	}

	@Override
	public String toString() {
		// Concatenates every field in declaration order, and null fields print as "null", so a
		// bean with only status 1 set reads "GiftBean [codeId=null, ..., status=1, ...]".
		return "GiftBean [codeId=" + codeId + ", aid=" + aid
				+ ", activitieName=" + activitieName + ", icon=" + icon
				+ ", packageName=" + packageName + ", gameId=" + gameId
				+ ", getTime=" + getTime + ", name=" + name + ", endTime="
				+ endTime + ", status=" + status + ", aintroduction="
				+ aintroduction + ", usemethod=" + usemethod + ", qrGiftCode="
				+ qrGiftCode + "]";
	}

}
