/*
 * Background task that passes the chosen report item string to the activity's reportContent;
 * ItemPositionClickListener starts it on its own thread.
 */
package com.pelvodex.market.ui.showapp;

/**
 * 在后台执行举报操作
 *
 */
class ItemPositionRunnable implements Runnable {
	final ItemPositionClickListener listener;
	private final String selectedItem;

	ItemPositionRunnable(ItemPositionClickListener listener,
			String selectedItem) {
		this.listener = listener;
		this.selectedItem = selectedItem;
	}

	@Override
	public void run() {
		listener.activity.reportContent(selectedItem);
	}

}
