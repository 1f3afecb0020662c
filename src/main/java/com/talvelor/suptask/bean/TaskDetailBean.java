/*
 * Holds a task detail as a mutable object graph: an outer envelope with a message string, an int
 * status and one nested DataBean, which carries the task's many fields as plain properties. Every
 * accessor only reads or assigns its field, with no validation, conversion or copying. Callers
 * therefore share whatever references they pass in, and must handle null strings, a null pictures
 * list and null data themselves.
 */
package com.talvelor.suptask.bean;

import java.util.List;

/**
 * No constructor is declared, so a new instance has a null message, null data and status 0 until
 * the setters run.
 */
public class TaskDetailBean {

	private String message;
	private int status;
	/**
	 * Null until setData is called, and getData then returns null, so code that reaches into
	 * DataBean fields must check it first.
	 */
	private DataBean data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an outer TaskDetailBean instance. Its fields are
	 * declared in scattered places between the accessors, and that placement has no effect on
	 * behaviour because the initializers of gtstatus and endtime do not depend on each other.
	 */
	public static class DataBean {

		/**
		 * Until it is set, each String field here reads null and each int reads 0, except
		 * gtstatus, which is the only field given a different starting value.
		 */
		private String link;
		private int appid;
		private String name;
		private String packagename;
		private int notdownload;
		private String tips;
		private int cannotdown;
		private String softsize;
		private String remind;
		private int ipstatus;
		private String logo;
		private String md5;
		private int taskstatus;
		private String taskneed;
		/**
		 * map is a String here, not a collection, and the getter returns the raw text exactly as
		 * stored.
		 */
		private String map;
		private int profitdone;
		private int surplustime;
		private String egg;
		private String impurl;
		/**
		 * Stored and returned as the same list object, not copied, so changes made through
		 * getPictures or to a list after setPictures are seen by every holder of this bean.
		 */
		private List<String> pictures;
		private String apptaskid;
		private int apptype;
		private String did;
		private String cooperation;

		private String downendurl;
		private String downbeginurl;
		private String installendurl;
		private String installbeginurl;
		/**
		 * The only field spelled with an underscore, and its accessors keep the underscore as
		 * getInstall_ident and setInstall_ident, so any name-based mapping must match that exact
		 * spelling.
		 */
		private int install_ident;
		private int downtime;

		public String getCandy() {
			return candy;
		}

		public void setCandy(String candy) {
			this.candy = candy;
		}

		/**
		 * Declared after its accessors, which Java allows, since methods may use a field declared
		 * later in the class.
		 */
		private String candy;

		public int getApptype() {
			return apptype;
		}

		public void setApptype(int apptype) {
			this.apptype = apptype;
		}

		public String getSoftid() {
			return softid;
		}

		public void setSoftid(String softid) {
			this.softid = softid;
		}

		private String softid;
		private String dayactivation;

		private int signdone;
		private String reason;
		private int userrequired;

		public String getPadid() {
			return padid;
		}

		public void setPadid(String padid) {
			this.padid = padid;
		}

		private String padid;

		public String getWxappid() {
			return wxappid;
		}

		public void setWxappid(String wxappid) {
			this.wxappid = wxappid;
		}

		private String wxappid;

		public String getCooperation() {
			return cooperation;
		}

		public void setCooperation(String cooperation) {
			this.cooperation = cooperation;
		}

		public String getRemainnum() {
			return remainnum;
		}

		public void setRemainnum(String remainnum) {
			this.remainnum = remainnum;
		}

		private String remainnum;

		private int wintips;

		public int getGtstatus() {
			return gtstatus;
		}

		public void setGtstatus(int gtstatus) {
			this.gtstatus = gtstatus;
		}

		public int getEndtime() {
			return endtime;
		}

		public void setEndtime(int endtime) {
			this.endtime = endtime;
		}

		/**
		 * Starts at -1 rather than the int default of 0. A bean whose gtstatus was never set
		 * therefore reads back -1, and code checking for 0 can tell an unset value from an
		 * explicit 0.
		 */
		private int gtstatus = -1;
		/**
		 * The explicit 0 matches the default Java already gives an int field, so this initializer
		 * changes nothing and an unset endtime reads 0.
		 */
		private int endtime = 0;

		public int getWintips() {
			return wintips;
		}

		public void setWintips(int wintips) {
			this.wintips = wintips;
		}

		public String getEgg() {
			return egg;
		}

		public void setEgg(String egg) {
			this.egg = egg;
		}

		public String getImpurl() {
			return impurl;
		}

		public void setImpurl(String impurl) {
			this.impurl = impurl;
		}

		public int getSigndone() {
			return signdone;
		}

		public void setSigndone(int signdone) {
			this.signdone = signdone;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public String getTaskneed() {
			return taskneed;
		}

		public void setTaskneed(String taskneed) {
			this.taskneed = taskneed;
		}

		public int getTaskstatus() {
			return taskstatus;
		}

		public void setTaskstatus(int taskstatus) {
			this.taskstatus = taskstatus;
		}

		public int getUserrequired() {
			return userrequired;
		}

		public void setUserrequired(int userrequired) {
			this.userrequired = userrequired;
		}

		public int getCannotdown() {
			return cannotdown;
		}

		public void setCannotdown(int cannotdown) {
			this.cannotdown = cannotdown;
		}

		/**
		 * Returns null until setTasktype is called. tasktype and apptype are independent fields,
		 * and setting one never changes the other.
		 */
		public String getTasktype() {

			return tasktype;
		}

		public void setTasktype(String tasktype) {
			this.tasktype = tasktype;
		}

		private String tasktype;

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}

		public String getApptaskid() {
			return apptaskid;
		}

		public void setApptaskid(String apptaskid) {
			this.apptaskid = apptaskid;
		}

		public String getMap() {
			return map;
		}

		public void setMap(String map) {
			this.map = map;
		}

		public String getTips() {
			return tips;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}


		public int getAppid() {
			return appid;
		}

		public void setAppid(int appid) {
			this.appid = appid;
		}


		public String getClkurl() {
			return clkurl;
		}

		public void setClkurl(String clkurl) {
			this.clkurl = clkurl;
		}

		public String getDayactivation() {
			return dayactivation;
		}

		public void setDayactivation(String dayactivation) {
			this.dayactivation = dayactivation;
		}

		private String clkurl;


		public int getInstall_ident() {
			return install_ident;
		}

		public void setInstall_ident(int install_ident) {
			this.install_ident = install_ident;
		}

		public String getDownbeginurl() {
			return downbeginurl;
		}

		public void setDownbeginurl(String downbeginurl) {
			this.downbeginurl = downbeginurl;
		}

		public String getDownendurl() {
			return downendurl;
		}

		public void setDownendurl(String downendurl) {
			this.downendurl = downendurl;
		}

		public int getDowntime() {
			return downtime;
		}

		public void setDowntime(int downtime) {
			this.downtime = downtime;
		}

		public String getInstallbeginurl() {
			return installbeginurl;
		}

		public void setInstallbeginurl(String installbeginurl) {
			this.installbeginurl = installbeginurl;
		}

		public String getInstallendurl() {
			return installendurl;
		}

		public void setInstallendurl(String installendurl) {
			this.installendurl = installendurl;
		}

		public int getIpstatus() {
			return ipstatus;
		}

		public void setIpstatus(int ipstatus) {
			this.ipstatus = ipstatus;
		}

		public int getSurplustime() {
			return surplustime;
		}

		public void setSurplustime(int surplustime) {
			this.surplustime = surplustime;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}


		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}


		public int getNotdownload() {
			return notdownload;
		}

		public void setNotdownload(int notdownload) {
			this.notdownload = notdownload;
		}

		public String getPackagename() {
			return packagename;
		}

		public void setPackagename(String packagename) {
			this.packagename = packagename;
		}


		public int getProfitdone() {
			return profitdone;
		}

		public void setProfitdone(int profitdone) {
			this.profitdone = profitdone;
		}

		public String getRemind() {
			return remind;
		}

		public void setRemind(String remind) {
			this.remind = remind;
		}

		public String getSoftsize() {
			return softsize;
		}

		public void setSoftsize(String softsize) {
			this.softsize = softsize;
		}

		/**
		 * Returns the stored list itself, or null when none was set, so callers that iterate it
		 * need a null check.
		 */
		public List<String> getPictures() {
			return pictures;
		}

		public void setPictures(List<String> pictures) {
			this.pictures = pictures;
		}
	}
}
