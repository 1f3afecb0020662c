/*
 * Runnable that broadcasts "mmy_rest_down_list" using the context held by the SaveItemRunnable
 * that posted it.
 */
package com.pelvodex.market.ui.autodown;

import android.content.Intent;

class RefreshListRunnable implements Runnable {
	
	final SaveItemRunnable saveTask;
	
	RefreshListRunnable(SaveItemRunnable saveitemrunnable){
		saveTask = saveitemrunnable;
	}
	
	@Override
	public void run() {
		saveTask.context.sendBroadcast(new Intent("mmy_rest_down_list"));
	}
	
}
