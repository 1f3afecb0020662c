/*
 * Runnable with an empty run body, holding only the JavaScriptInterface passed to its constructor.
 */
package com.pelvodex.market.ui.packageManger;

class NoOpTaskB implements Runnable {
	
	final MpkAppFragment.JavaScriptInterface jsInterface;
	
	NoOpTaskB(MpkAppFragment.JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}
	
	@Override
	public void run() {
		
	}
}
