/*
 * Keeps two parallel descriptions of one download: the state and progress shown to the user, and
 * the state and progress of the actual download task. Every field is public with plain accessors,
 * and nothing here derives one view from the other, so callers must set both. The SHOW_STATE_
 * codes run from 1 to 9 and the DOWN_STATE_ codes from 0 to 8, so the same number means different
 * things in the two sets.
 */
package com.pelvodex.market.vo;

public class NewDownBean {

	/**
	 * 用户可见下载状态之未开始
	 */
	public static final int SHOW_STATE_CAN_DOWN = 0x1;

	/**
	 * 下载状态之正在给下载分配资源
	 */
	public static final int SHOW_STATE_WAITING = 0x2;
	/**
	 * 下载状态之在下载队列中
	 */
	public static final int SHOW_STATE_INQUEUE = 0x3;

	/**
	 * 用户可见下载状态之暂停 --------> 停止
	 */
	public static final int SHOW_STATE_SUSPEND = 0x4;

	/**
	 * 用户可见下载状态之正在下载
	 */
	public static final int SHOW_STATE_DOWNING = 0x5;
	/**
	 * 用户可见下载状态之下载完成
	 */
	public static final int SHOW_STATE_DOWN_SUCCESS = 0x6;
	/**
	 * 用户可见下载状态之安装成功
	 */
	public static final int SHOW_STATE_INSTALLED = 0x7;
	/**
	 * 用户可见下载状态之安装中
	 */
	public static final int SHOW_STATE_INSTALLING = 0x8;
	/**
	 * 用户可见下载状态之验证中
	 */
	public static final int SHOW_STATE_VERIFYING = 0x9;

	/**
	 * 实际下载任务默认状态
	 */
	public static final int DOWN_STATE_DEFAULT = 0;
	/**
	 * 实际下载任务排队中状态
	 */
	public static final int DOWN_STATE_INQUEUE = 1;
	/**
	 * 实际下载任务下载中状态
	 */
	public static final int DOWN_STATE_DOWNING = 2;
	/**
	 * 实际下载任务停止中状态
	 */
	public static final int DOWN_STATE_SUSPENDING = 3;
	/**
	 * 实际下载任务停止状态
	 */
	public static final int DOWN_STATE_SUSPENDED = 4;
	/**
	 * 实际下载任务完成状态
	 */
	public static final int DOWN_STATE_DOWN_FINISH = 5;
	/**
	 * 实际下载任务失败的状态
	 */
	public static final int DOWN_STATE_DOWN_FAILURE = 6;
	/**
	 * 实际下载任务验证成功状态
	 */
	public static final int DOWN_STATE_DOWN_VERIFY_SUCCESS = 7;
	/**
	 * 实际下载任务验证失败
	 */
	public static final int DOWN_STATE_DOWN_VERIFY_FAILURE = 8;
	/**
	 * 对于用户而言，真实的下载状态，和真实的下载进度
	 */
	public int inUserDownState;

	/**
	 * The field starts at 0, which matches no SHOW_STATE_ code and equals DOWN_STATE_DEFAULT.
	 */
	public int getInUserDownState() {
		return inUserDownState;
	}

	public void setInUserDownState(int inUserDownState) {
		this.inUserDownState = inUserDownState;
	}

	/**
	 * 对于当前用户可见的下载状态
	 */

	public int showUserDownState = SHOW_STATE_CAN_DOWN;

	/**
	 * Starts at SHOW_STATE_CAN_DOWN (1) rather than 0.
	 */
	public int getShowUserDownState() {
		return showUserDownState;
	}

	public void setShowUserDownState(int showUserDownState) {
		this.showUserDownState = showUserDownState;
	}

	/**
	 * 实际下载状态，对于用户来说的，实际真正下载的状态
	 */
	public int realDownState = DOWN_STATE_DEFAULT;

	public int getRealDownState() {
		return realDownState;
	}

	public void setRealDownState(int realDownState) {
		this.realDownState = realDownState;
	}

	/**
	 * Neither progress setter bounds its argument, so any range check belongs to the caller; both
	 * progress fields start at 0.
	 */
	public int getRealDownProgress() {
		return realDownProgress;
	}

	public void setRealDownProgress(int realProgress) {
		this.realDownProgress = realProgress;
	}

	public int getShowDownProgress() {
		return showDownProgress;
	}

	public void setShowDownProgress(int showProgress) {
		this.showDownProgress = showProgress;
	}

	/**
	 * 实际进度，对于开发者来说的，实际真正下载的进度
	 */
	public int realDownProgress;

	/**
	 * 下载进度，对于用户来说就是我们通过状态，计算出来进度
	 */
	public int showDownProgress;

}
