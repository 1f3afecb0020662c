/*
 * Runnable that shows its stored text as a long Toast on the given context when run; a Toast needs
 * a thread with a looper, such as one posted to a main-looper handler.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.widget.Toast;

class ShowToastTask2 implements Runnable {

    final GoldenEggTask owner;

	private final Context context;

	private final String text;

	ShowToastTask2(GoldenEggTask owner, Context context, String text) {
		super();
		this.owner = owner;
		this.context = context;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
