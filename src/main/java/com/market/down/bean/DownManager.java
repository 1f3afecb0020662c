package com.market.down.bean;

import com.market.down.util.FileDownloadThread;

/**
 * 下载管理器
 */
public class DownManager {

	/**
	 * Per-thread download counters. Both positions and downTimes start at 0 and change only
	 * through their setters.
	 */
	private int id;// 下载文件序号
	private int errorNumber;// 下载错误次数
	private FileDownloadThread downThread;// 下载的线程
	private long oldPosition = 0;// 上次更新的位置
	private long curPosition = 0;// 本次更新位置
	/**
	 * Nothing in this class resets it; callers set it explicitly.
	 */
	private int downTimes = 0;// 静止次数

	/**
	 * Positions are not taken here. The thread can be swapped later with setDownThread.
	 */
	public DownManager(int id, int errorNumber, FileDownloadThread downThread) {
		super();
		this.id = id;
		this.errorNumber = errorNumber;
		this.downThread = downThread;
	}

	/**
	 * @return the errorNumber
	 */
	public int getErrorNumber() {
		return errorNumber;
	}

	/**
	 * @param errorNumber
	 *            the errorNumber to set
	 */
	public void setErrorNumber(int errorNumber) {
		this.errorNumber = errorNumber;
	}

	/**
	 * @return the oldPosition
	 */
	public long getOldPosition() {
		return oldPosition;
	}

	/**
	 * @param oldPosition
	 *            the oldPosition to set
	 */
	public void setOldPosition(long oldPosition) {
		this.oldPosition = oldPosition;
	}

	/**
	 * @return the curPosition
	 */
	public long getCurPosition() {
		return curPosition;
	}

	/**
	 * @param curPosition
	 *            the curPosition to set
	 */
	public void setCurPosition(long curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * @return the downTimes
	 */
	public int getDownTimes() {
		return downTimes;
	}

	/**
	 * @param downTimes
	 *            the downTimes to set
	 */
	public void setDownTimes(int downTimes) {
		this.downTimes = downTimes;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the downThread
	 */
	public FileDownloadThread getDownThread() {
		return downThread;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @param downThread
	 *            the downThread to set
	 */
	public void setDownThread(FileDownloadThread downThread) {
		this.downThread = downThread;
	}

}
