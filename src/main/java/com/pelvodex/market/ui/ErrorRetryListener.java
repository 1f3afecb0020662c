/*
 * Retry handler for the error view. It hides the view, removes it from the root layout, clears the
 * activity's errorLayout reference, and reloads the activity's lastUrl.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.ErrorAnimLayout;

class ErrorRetryListener implements ErrorAnimLayout.OnClickListener {
	final MainHttpSpecialActivity activity;

	ErrorRetryListener(MainHttpSpecialActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick() {
		activity.errorLayout.setVisibility(View.GONE);
        activity.rootLayout.removeView(activity.errorLayout);
        activity.errorLayout = null;
        activity.loadPage(activity.lastUrl);
	}
}
