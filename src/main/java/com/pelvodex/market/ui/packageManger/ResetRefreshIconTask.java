/*
 * Runnable that puts the refresh image back on the refresh button of the current tab's web view
 * and tags that button with the string refresh.
 */
package com.pelvodex.market.ui.packageManger;

import com.pelvodex.market.ui.R;

/**
 * 把当前浏览器的刷新按钮恢复为刷新图标
 */
class ResetRefreshIconTask implements Runnable {
	
	final MpkAppFragment.JavaScriptInterface jsInterface;
	
	ResetRefreshIconTask(MpkAppFragment.JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}
	
	@Override
	public void run() {
		// Only positions 1 (left) and 2 (right) are handled; any other currentPosition leaves both
		// buttons untouched.
		if (MpkAppFragment.currentPosition == 1) {
			jsInterface.fragment.webviewLeft.getRefreshButton().setImageResource(R.drawable.mini_browser_refresh);
			jsInterface.fragment.webviewLeft.getRefreshButton().setTag("refresh");
		} else if (MpkAppFragment.currentPosition == 2) {
			jsInterface.fragment.webviewRight.getRefreshButton().setImageResource(R.drawable.mini_browser_refresh);
			jsInterface.fragment.webviewRight.getRefreshButton().setTag("refresh");
		}
	}
}
