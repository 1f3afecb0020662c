/*
 * Runnable that stops the animation of the GIF drawable it was created with when it runs.
 */
package com.pelvodex.market.ui;

import pl.droidsonroids.gif.GifDrawable;

class GifStopTask implements Runnable {
	final SplashActivity activity;
	private final GifDrawable drawable;
	GifStopTask(SplashActivity activity, GifDrawable drawable) {
		this.activity = activity;
		this.drawable = drawable;
	}
	@Override
	public void run() {
		drawable.stop();
	}
}
