/*
 * Runnable that calls refreshData on the PageDownAppListView it holds, so the call can be posted
 * to run later.
 */
package com.pelvodex.market.ui.util.view;

/**
 * 刷新列表数据的Runnable
 * 
 */
class LoadNextPageRunnable implements Runnable {

	final PageDownAppListView pageList;
	LoadNextPageRunnable(PageDownAppListView pageList) {
		this.pageList = pageList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		pageList.refreshData();
	}
}
