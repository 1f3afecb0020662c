/*
 * Posted by dispatchEggState when the item has already earned its egg. It stores state 3, result
 * code 2 and the fixed notice in GoldenEggTask's statics, where processPendingEgg can replay them,
 * then shows the result dialog.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.model.NewsItem;

/**
 * GoldenEggAlreadyRunnable
 */
class GoldenEggAlreadyRunnable implements Runnable {
	final GoldenEggTask task;
	private final NewsItem egg;
	
	GoldenEggAlreadyRunnable(GoldenEggTask task, NewsItem egg) {
		this.task = task;
		this.egg = egg;
	}

	@Override
	public void run() {
		GoldenEggTask.statusMessage = "该应用已经获取过金蛋";
		GoldenEggTask.state = 3;
		GoldenEggTask.currentEgg=egg;
		GoldenEggTask.resultCode=2;
		GoldenEggTask.showResultDialog(task.getActivityContext(), egg, GoldenEggTask.statusMessage,   GoldenEggTask.resultCode, null, false);
	}
}
