/*
 * Runnable that resets one progress slot: it sets that bar's max back to 100, hides its view and
 * drops the index from the fragment's pending polls.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

// 进度复位任务
class EggProgressResetTask implements Runnable {
	final EggAreaFragment.ProgressPollingRunnable owner;

	private final int index;

	EggProgressResetTask(EggAreaFragment.ProgressPollingRunnable owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public void run() {
		owner.fragment.progressBars[index].setMax(100);
		owner.fragment.progressViews[index].setVisibility(View.GONE);
		// Boxing the index makes remove(Object) run, so the index is matched as a value and never
		// taken as a list position.
		owner.fragment.pendingPolls.remove(Integer.valueOf(index));
	}
}
