/*
 * Runnable that loads a fixed address into the fragment's right-hand web view each time it runs.
 */
package com.pelvodex.market.ui.packageManger;

/**
 * 在右侧浏览器中加载页面的任务类
 */
class LoadRightWebPageTask implements Runnable {
	
	final MpkAppFragment fragment;
	
	LoadRightWebPageTask(MpkAppFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * 加载右侧页面
	 */
	@Override
	public void run() {
		fragment.webviewRight.loadUrl("http://apps.example/v17/miniapk/index.php?type=1");
	}
	
}
