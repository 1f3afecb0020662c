/*
 * Runnable that checks whether the web view for the current tab has scrolled to within 300 pixels
 * of the bottom of its content. If so, it asks the fragment for the next page and resets idleCount
 * on the shared CheckUpdateThread state.
 */
package com.pelvodex.market.ui.packageManger;

/**
 * 自动翻页的任务类。页面滚动到接近底部时加载下一页。
 */
class AutoPageFlipTask implements Runnable {
	final MpkAppFragment.CheckUpdateThread flipState;
	
	AutoPageFlipTask(MpkAppFragment.CheckUpdateThread flipState) {
		this.flipState = flipState;
	}
	
	@Override
	public void run() {
		if (MpkAppFragment.currentPosition == 1) {
			// 距离页面底部的剩余高度
			float point = flipState.fragment.webviewLeft.getContentHeight()
					* flipState.fragment.webviewLeft.getScale()
					- (flipState.fragment.webviewLeft.getViewHeight() + flipState.fragment.webviewLeft.getScrollY());
			// Example: content height 1000 at scale 1.5 gives 1500, and view height 800 plus
			// scroll 450 gives 1250, so 250 remains, which is under 300 and triggers the flip; a
			// page still at scrollY 10 or less never flips.
			if (point < 300 && flipState.fragment.webviewLeft.getScrollY() > 10) {
				flipState.fragment.nextPage();
				flipState.idleCount = 0;
			}
		} else if (MpkAppFragment.currentPosition == 2) {
			// 距离页面底部的剩余高度
			float point = flipState.fragment.webviewRight.getContentHeight()
					* flipState.fragment.webviewRight.getScale()
					- (flipState.fragment.webviewRight.getViewHeight() + flipState.fragment.webviewRight.getScrollY());
			if (point < 300 && flipState.fragment.webviewRight.getScrollY() > 10) {
				flipState.fragment.nextPage();
				flipState.idleCount = 0;
			}
		}
	}
	
}
