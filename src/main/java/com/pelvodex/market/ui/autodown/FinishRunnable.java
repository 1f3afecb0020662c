/*
 * Runnable that finishes the given AutoDownActivity when it is run.
 */
package com.pelvodex.market.ui.autodown;

class FinishRunnable implements Runnable {
	
	final AutoDownActivity activity;
	FinishRunnable(AutoDownActivity autoDownActivity){
		activity = autoDownActivity;
	}
	
	@Override
	public void run() {
		activity.finish();
	}

}
