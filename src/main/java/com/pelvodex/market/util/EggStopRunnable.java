/*
 * Runs one second after a successful add-egg reply. It stops MMYEggGetService, then shows the
 * result dialog with status code 1 and GoldenEggTask.message, which EggAddCallback sets just
 * before scheduling this.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.MainFrameActivity;

/**
 * EggStopRunnable
 */
class EggStopRunnable implements Runnable {
	final EggAddCallback callback;
	private final Context context;
	private final NewsItem egg;
	
	EggStopRunnable(EggAddCallback callback, Context context, NewsItem egg) {
		this.callback = callback;
		this.context = context;
		this.egg = egg;
	}

	@Override
	public void run() {
        Intent stopIntent = new Intent(MainFrameActivity.appContext, MMYEggGetService.class);
		context.stopService(stopIntent);
        GoldenEggTask.showResultDialog(callback.task.getActivityContext(), egg, GoldenEggTask.message, 1, null,
                false);
	}
}
