/*
 * Runnable that, on whatever thread runs it, asks its owning SplashScreenManager to refresh the
 * cached splash image for the given Context.
 */
package com.pelvodex.market.bussiness.apps;

import android.content.Context;

/**
 * 闪屏预加载线程
 */
class SplashFetchTask implements Runnable {

	private final Context context;

	SplashFetchTask(SplashScreenManager owner, Context ctx) {
		this.owner = owner;
		this.context = ctx;
	}

	@Override
	public void run() {
        
		// 更新闪屏
		this.owner.fetchSplash(context);
	}

	final SplashScreenManager owner;
}
