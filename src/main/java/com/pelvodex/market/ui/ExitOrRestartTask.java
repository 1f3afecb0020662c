/*
 * Delayed task whose outcome depends on the activity's isInitialized flag. When the flag is false,
 * it calls NativeManager.killAllProcesses and then kills its own process. When it is true, it
 * starts SplashActivity with CLEAR_TOP.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

import com.evdebex.NativeManager;

class ExitOrRestartTask implements Runnable {
	final MainFrameActivity activity;

	ExitOrRestartTask(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isInitialized) {
			activity.logDebug("Handler().postDelayed  --  android.os.Process.killProcess(android.os.Process.myPid());");
            System.gc();
            NativeManager.killAllProcesses(activity);
			android.os.Process.killProcess(android.os.Process.myPid());
			// The return stops the restart intent from being built after the kill calls.
			return;
		}

		Intent i2 = new Intent(activity, SplashActivity.class);
		i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(i2);
	}
}
