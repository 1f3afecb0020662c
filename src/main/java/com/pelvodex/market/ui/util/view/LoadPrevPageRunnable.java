/*
 * Runnable whose only work is calling hideEmptyView on the PageDownAppListView it was given.
 */
package com.pelvodex.market.ui.util.view;

/**
 * 隐藏空视图的Runnable
 * 
 * 
 */
class LoadPrevPageRunnable implements Runnable {

	final PageDownAppListView pageList;

	LoadPrevPageRunnable(PageDownAppListView pageList) {
		this.pageList = pageList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		pageList.hideEmptyView();
	}
}
