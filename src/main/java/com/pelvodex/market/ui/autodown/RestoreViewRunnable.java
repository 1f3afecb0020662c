/*
 * Runnable that puts the activity's original content view back in place of the dialog layer.
 */
package com.pelvodex.market.ui.autodown;

import android.view.ViewGroup;

class RestoreViewRunnable implements Runnable {
	
	final AutoDownTask task;
	
	RestoreViewRunnable(AutoDownTask autodowntask){
		task = autodowntask;
	}
	
	@Override
	public void run() {
		((ViewGroup) task.contentView.getParent()).removeAllViews();
    // The removal above detaches contentView first, since Android lets a view have only one
    // parent.
    task.activity.setContentView(task.contentView);
	}
	
}
