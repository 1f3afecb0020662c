/*
 * Deferred update that, when run, has the owner pick the content for the stored page from the
 * stored list and then apply it to its adapter.
 */
package com.pelvodex.market.ui.gamecenter.view;

import java.util.List;

class NowhotRefreshTask implements Runnable {

	private final int page;
	private final List items;
	final NowhotContentView owner;

	NowhotRefreshTask(NowhotContentView paramNowhot_content_view,
			int paramInt, List paramList) {
		this.owner = paramNowhot_content_view;
		this.page = paramInt;
		this.items = paramList;
	}

	@Override
	public void run() {
		this.owner.setAdapterData(this.page, this.owner.choosePage(this.page,
				this.items));
	}
}
