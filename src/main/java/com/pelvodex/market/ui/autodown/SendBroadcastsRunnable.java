/*
 * Runnable that broadcasts a download-list refresh, then a "mmy_choose_jump" intent with jumpType
 * 106.
 */
package com.pelvodex.market.ui.autodown;

import android.content.Intent;

class SendBroadcastsRunnable implements Runnable {
	
	final AutoDownTask task;
	
	SendBroadcastsRunnable(AutoDownTask autodowntask){
		task = autodowntask;
	}
	
	@Override
	public void run() {
		task.activity.sendBroadcast(new Intent("mmy_rest_down_list"));
        Intent jumpToDownload = new Intent("mmy_choose_jump");
        jumpToDownload.putExtra("jumpType", 106);
        task.activity.sendBroadcast(jumpToDownload);
	}
	
}
