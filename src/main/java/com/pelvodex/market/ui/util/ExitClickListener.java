/*
 * Click handler that dismisses the helper's dialog and broadcasts exit_pelvodex_market; unlike the
 * app-exit handler, it does not release the shared settings first.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
  final DialogHelper owner;
  private final Context context;

  ExitClickListener(DialogHelper helper, Context context) {
    this.owner = helper;
    this.context = context;
  }

	public void onClick(View view) {
		this.owner.dialog.dismiss();
		this.context.sendBroadcast(new Intent("exit_pelvodex_market"));
	}
}
