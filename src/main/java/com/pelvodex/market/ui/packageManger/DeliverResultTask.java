/*
 * Runnable that holds a position and a string captured at construction and hands both to the
 * CacheStateLoader's postState on whatever thread runs it.
 */
package com.pelvodex.market.ui.packageManger;

/**
 * 把结果转交给回调的任务类。
 */
class DeliverResultTask implements Runnable {
	
	final MpkAppFragment.CacheStateLoader callback;
	private final int position;
	private final String value;
	
	DeliverResultTask(MpkAppFragment.CacheStateLoader callback, int position, String value) {
		this.callback = callback;
		this.position = position;
		this.value = value;
	}
	
	@Override
	public void run() {
		callback.postState(position, value);
	}
	
}
