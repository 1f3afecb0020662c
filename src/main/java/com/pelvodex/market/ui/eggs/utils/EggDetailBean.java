package com.pelvodex.market.ui.eggs.utils;

import java.util.List;

/**
 * The egg income log (egg_log.php) as Gson reads it: rows grouped by period.
 */
public class EggDetailBean {

	private int status;
	private String message;
	private List<DataBean> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	/**
	 * One income row: its title, eggs and the period it is listed under.
	 */
	public static class DataBean {

		private String id;
		private String title;
		private String egg;
		private String created;
		private String period;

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

		public String getCreated() {
			return created;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public String getPeriod() {
			return period;
		}

		public void setPeriod(String period) {
			this.period = period;
		}
	}
}
