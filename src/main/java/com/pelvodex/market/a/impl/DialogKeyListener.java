/*
 * Back-key listener for the signature-error dialog. Pressing Back drops the app's news id from
 * installingMap, which is reached through owner.owner.owner.
 */
package com.pelvodex.market.a.impl;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.pelvodex.market.model.NewsItem;

class DialogKeyListener implements DialogInterface.OnKeyListener {

	private final NewsItem app;
	final SignatureErrorTask owner;

	DialogKeyListener(SignatureErrorTask owner, NewsItem app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.owner.owner.installingMap.remove(app.getNewsId());
		}
		// Returning false leaves the event unconsumed, so Back still gets the dialog's default
		// handling.
		return false;
	}
}
