/*
 * Runs the main frame's startup steps in order: user and login checks, egg notifications, the egg
 * thread, a timer and network monitoring. With no saved bundle it opens tab 3 when isBackFromWx is
 * set, and otherwise shows the default page and, in gold-egg mode, broadcasts a jump of type 62.
 * With a saved bundle it posts a restart broadcast 500 ms later.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;

import com.pelvodex.market.ui.util.NetworkMonitor;
import com.pelvodex.market.ui.eggs.exchange.EggListManager;
import com.pelvodex.market.util.GoldenEggText;
import com.pelvodex.market.util.PreferenceStore;

class MainFrameInitTask implements Runnable {
	final MainFrameActivity activity;
	private final Bundle savedBundle;

	MainFrameInitTask(MainFrameActivity activity, Bundle bundle) {
		this.activity = activity;
		this.savedBundle = bundle;
	}

	@Override
	public void run() {
		activity.checkUserStatus();
		activity.checkLoginState();
		activity.initDepthEggsNotify();
		activity.startEggThread();
		activity.scheduleTimer();
		NetworkMonitor monitor = NetworkMonitor.getInstance(activity);
		monitor.register();
		if (savedBundle == null) {
			if(MainFrameActivity.isBackFromWx){
				activity.switchTab(3);
				// This early return also skips the isPromptEgg check below, so no egg list is
				// requested on this path.
				return ;
			}
			activity.showDefaultPage();
			if(GoldenEggText.getCurrentMode()==GoldenEggText.MODE_GOLD_EGG){
				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 62);
				activity.sendBroadcast(intent);
			}
		} else {
			RestartBroadcastTask runnable = new RestartBroadcastTask(this);
			activity.handler.postDelayed(runnable, 500);
		}
		PreferenceStore store = PreferenceStore.getInstance(MainFrameActivity.appContext);
		// The flag defaults to false, so the egg list is requested only when true was stored.
		boolean prompt = store.getBoolean("isPromptEgg",false);
		if(prompt){
			EggListManager.requestEggList(MainFrameActivity.appContext);
		}
		
	}
	
}
