/*
 * Pairs a DownBean with an action code (download, cancel, or clear including the saved file) so
 * the two travel together as one unit of work. Equality and hashing use only the bean, so tasks of
 * different types for the same target file count as equal.
 */
package com.market.down.bean;

public class Task {

	public static final int WORK_DOWN=1;//下载
	public static final int WORK_CANCEL=2;//取消
	public static final int WORK_CLEAR_DOWN=3;//清除包括文件在内的所有下载数据
	private DownBean downBean=null;
	/**
	 * The only constructor overwrites this default, and no range check applies, so any int is
	 * accepted.
	 */
	private int type=WORK_DOWN;//默认为下载
	
	
	public Task(DownBean downBean,int type) {
		super();
		this.downBean = downBean;
		this.type=type;
	}



	/**
	 * Ignores type to stay consistent with equals; a null bean hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((downBean == null) ? 0 : downBean.hashCode());
		return result;
	}
	
	public DownBean getDownBean() {
		return downBean;
	}

	
	public void setType(int type) {
		this.type = type;
	}



	public int getType() {
		return type;
	}



	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Task other = (Task) obj;
		if (downBean == null) {
			if (other.downBean != null)
				return false;
		} else if (!downBean.equals(other.downBean))
			return false;
		return true;
	}



	@Override
	public String toString() {
		return "Work [downBean=" + downBean + ", type=" + type + "]";
	}

}
