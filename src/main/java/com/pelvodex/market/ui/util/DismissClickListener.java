/*
 * Click handler that only dismisses the dialog held by the given helper object.
 */
package com.pelvodex.market.ui.util;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final DialogHelper owner;

  DismissClickListener(DialogHelper helper) {
    this.owner = helper;
  }

  public void onClick(View view) {
    this.owner.dialog.dismiss();
  }
}
