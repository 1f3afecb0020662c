/*
 * Runnable that shows the error's message as a toast on the given fragment.
 */
package com.pelvodex.market.ui;

class ToastErrorTask implements Runnable {
	final BaseFragment fragment;
	private final Throwable error;

	ToastErrorTask( BaseFragment fragment, Throwable error){
		this.fragment = fragment;
		this.error = error;
	}

	@Override
	public void run() {
		fragment.toast(error.getMessage());
	}
}
