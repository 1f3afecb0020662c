/*
 * Puts a single space in the search input unless a long press set searching, then clears the flag
 * so that only one reset is skipped.
 */
package com.pelvodex.market.ui.util.view;

/**
 * 重置搜索框文字的Runnable
 * 
 * 
 */
class ResetTextRunnable implements Runnable {

	final MySearcherView searcher;
	
	ResetTextRunnable(MySearcherView searcher) {
	
		this.searcher = searcher;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		if (!searcher.searching) {
			searcher.searchInput.setThreshold(1);
			searcher.searchInput.setText(" ");
		}
		searcher.searching = false;
	}
}
