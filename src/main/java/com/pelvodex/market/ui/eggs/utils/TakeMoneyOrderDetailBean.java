package com.pelvodex.market.ui.eggs.utils;

/**
 * One withdrawal order (order_detail.php) as Gson reads it.
 */
public class TakeMoneyOrderDetailBean {

	private int status;
	private String message;
	private DataBean data;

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

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}

	/**
	 * The order: its status, the reason shown for it, the Alipay account and name, eggs and money.
	 */
	public static class DataBean {

		private String status;
		private String message;
		private String account;
		private String account_name;
		private String egg;
		private String money;

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getAccount_name() {
			return account_name;
		}

		public void setAccount_name(String account_name) {
			this.account_name = account_name;
		}

		public String getEgg() {
			return egg;
		}

		public void setEgg(String egg) {
			this.egg = egg;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}
}
