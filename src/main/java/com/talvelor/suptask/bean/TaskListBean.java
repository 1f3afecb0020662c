/*
 * Holds a list of task groups: the outer bean pairs an int status with a list of DataBean groups.
 * Each group holds its own display fields and a list of TaskdataBean entries, one per task. The
 * outer status and data are fixed at construction, while groups and entries can be changed through
 * setters. No accessor copies or checks anything, so lists are shared by reference and stay null
 * until assigned.
 */
package com.talvelor.suptask.bean;

import java.util.List;

public class TaskListBean {

	private int status;
	private List<DataBean> data;

	/**
	 * This is the only way to set status and data, since neither has a setter. The list is kept as
	 * the same object, so later changes the caller makes to it show through getData.
	 */
	public TaskListBean(int status, List<DataBean> data) {
		this.status = status;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * Its only constructor takes aid, so every instance is built by passing an aid, which may
	 * itself be null. Every other field starts null or 0 and is filled by setters.
	 */
	public static class DataBean {
		private String aid;
		private String name;
		private String logo;
		private int bxsort;
		private int tasknum;
		private String cooperation;

		public String getEgg() {
			return egg;
		}

		public void setEgg(String egg) {
			this.egg = egg;
		}

		private String egg;
		private String cooperation_type;
		private String listsort;
		private String id;
		private String title;


		/**
		 * Null until setTaskdata is called, and getTaskdata then returns that same list.
		 */
		private List<TaskdataBean> taskdata;

		public DataBean(String aid) {
			this.aid=aid;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setAid(String aid) {
			this.aid = aid;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public void setBxsort(int bxsort) {
			this.bxsort = bxsort;
		}

		public void setTasknum(int tasknum) {
			this.tasknum = tasknum;
		}


		public void setCooperation_type(String cooperation_type) {
			this.cooperation_type = cooperation_type;
		}

		public String getCooperation() {
			return cooperation;
		}

		public void setCooperation(String cooperation) {
			this.cooperation = cooperation;
		}

		public void setTaskdata(List<TaskdataBean> taskdata) {
			this.taskdata = taskdata;
		}

		public String getAid() {
			return aid;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public int getBxsort() {
			return bxsort;
		}

		public int getTasknum() {
			return tasknum;
		}


		public List<TaskdataBean> getTaskdata() {
			return taskdata;
		}

		public String getCooperation_type() {
			return cooperation_type;
		}

		/**
		 * Declares no constructor, so unlike DataBean it can be created empty. Its aid and egg are
		 * separate from the enclosing group's aid and egg, and nothing here copies one into the
		 * other.
		 */
		public static class TaskdataBean {

			private String aid;
			private String apptaskid;
			private String href;
			private String tasktitle;
			private String recommend;
			private String message;
			private String bxcandy;
			private String packagename;
			private String report;
			private String reportaddr;
			private String impurl;
			private String egg;
			public String getEgg() {
				return egg;
			}

			public void setEgg(String egg) {
				this.egg = egg;
			}

			public String getAid() {
				return aid;
			}

			public void setAid(String aid) {
				this.aid = aid;
			}

			public String getImpurl() {
				return impurl;
			}

			public void setImpurl(String impurl) {
				this.impurl = impurl;
			}


			public String getApptaskid() {
				return apptaskid;
			}

			public void setApptaskid(String apptaskid) {
				this.apptaskid = apptaskid;
			}

			public void setTasktitle(String tasktitle) {
				this.tasktitle = tasktitle;
			}

			public void setRecommend(String recommend) {
				this.recommend = recommend;
			}

			public void setMessage(String message) {
				this.message = message;
			}

			public void setBxcandy(String bxcandy) {
				this.bxcandy = bxcandy;
			}

			public void setHref(String href) {
				this.href = href;
			}

			public String getPackagename() {
				return packagename;
			}

			public void setPackagename(String packagename) {
				this.packagename = packagename;
			}

			public String getReport() {
				return report;
			}

			public void setReport(String report) {
				this.report = report;
			}

			public void setReportaddr(String reportaddr) {
				this.reportaddr = reportaddr;
			}


			public String getTasktitle() {
				return tasktitle;
			}

			public String getRecommend() {
				return recommend;
			}

			public String getMessage() {
				return message;
			}

			public String getBxcandy() {
				return bxcandy;
			}


			public String getHref() {
				return href;
			}

			public String getReportaddr() {
				return reportaddr;
			}
		}
	}
}
