/*
 * Runnable that shows the message given at construction through the fragment's toast method.
 */
package com.pelvodex.market.ui;

class ToastRunnable implements Runnable {

	private final String message;
	final BaseFragment fragment;
	
    ToastRunnable(BaseFragment baseFragment, String message){
    	this.fragment = baseFragment;
        this.message = message;
    }
    
    public void run()
    {
        fragment.toast(message);
    }
}
