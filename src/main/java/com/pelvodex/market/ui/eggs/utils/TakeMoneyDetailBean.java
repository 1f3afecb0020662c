package com.pelvodex.market.ui.eggs.utils;

import java.util.List;

/**
 * The withdrawal log (order_log.php) as Gson reads it.
 */
public class TakeMoneyDetailBean {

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
	 * One withdrawal: its order, amount, status text and date.
	 */
	public static class DataBean {

		private String orderid;
		private String money;
		private String statusmsg;
		private String date;

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getStatusmsg() {
			return statusmsg;
		}

		public void setStatusmsg(String statusmsg) {
			this.statusmsg = statusmsg;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
