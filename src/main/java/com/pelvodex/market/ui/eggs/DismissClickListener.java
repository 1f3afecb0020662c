/*
 * On click, closes the given dialog and then finishes its host EggLoginDialogActivity, so
 * dismissing also leaves the screen.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
  final EggLoginDialogActivity activity;

  private final Dialog dialog;

  DismissClickListener(EggLoginDialogActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View paramView) {
    dialog.dismiss();
    activity.finish();
  }

}
