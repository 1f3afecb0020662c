/*
 * Click handler that closes the owning helper's dialog, then calls the helper's goHome with the
 * stored context.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;

class DismissAndRunListener implements View.OnClickListener {
  final DialogHelper owner;
  private final Context context;

  DismissAndRunListener(DialogHelper helper, Context context) {
    this.owner = helper;
    this.context = context;
  }

  public void onClick(View view) {
    this.owner.dialog.dismiss();
    this.owner.goHome(this.context);
  }
}
