/*
 * A click listener that dismisses its dialog and then, through the Umeng feedback agent built on
 * the owning fragment's activity, syncs and opens the feedback screen.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;

class FeedbackDialogListener implements View.OnClickListener {
	final MainFocusFragment.MainHandler owner;
	private final Dialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		com.umeng.fb.FeedbackAgent agent = new com.umeng.fb.FeedbackAgent(owner.fragment.getMyActivity());
		agent.sync();
		agent.startFeedbackActivity();
	}

	FeedbackDialogListener(MainFocusFragment.MainHandler owner, Dialog d) {
		this.owner = owner;
		dialog = d;
	}
}
