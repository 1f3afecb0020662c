/*
 * Adds a fragment into the rl_new_fragment container through a transaction taken from the
 * activity, then makes that container visible.
 */
package com.pelvodex.market.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

class AddFragmentTask implements Runnable {
	final MainFrameActivity activity;
	private final Fragment fragment;

	AddFragmentTask(MainFrameActivity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}

	@Override
	public void run() {		
		FragmentTransaction t = activity.f().a();
		t.a(4096);
		t.a(R.id.rl_new_fragment, fragment);
		t.a((String) null);
		t.b();
		// The container is shown here because this task is what puts content into it; without this
		// line the added fragment would stay hidden.
		activity.newFragmentContainer.setVisibility(View.VISIBLE);
	}
}
