/*
 * Dialog key listener that always returns false, so no key is consumed and the dialog's normal key
 * handling, such as Back, still applies.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NoOpKeyListener implements DialogInterface.OnKeyListener {
	final EggRequestManager manager;

	NoOpKeyListener(EggRequestManager manager) {
		this.manager = manager;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}
}
