/*
 * Click handler whose only action is dismissing the dialog held by the given helper.
 */
package com.pelvodex.market.ui.util;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  final DialogHelper owner;

  CancelClickListener(DialogHelper helper) {
    this.owner = helper;
  }

  public void onClick(View view) {
    this.owner.dialog.dismiss();
  }
}
