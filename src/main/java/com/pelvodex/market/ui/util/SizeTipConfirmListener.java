/*
 * Continue button of the size dialog. It closes the dialog, optionally turns off future size tips,
 * then confirms so the deferred download runs.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.util.PreferenceStore;

class SizeTipConfirmListener implements View.OnClickListener {
	final DownloadController controller;
  private final Dialog dialog;
  private final CheckBox checkBox;
  private final PreferenceStore prefs;
  private final DownloadController.DialogCallback callback;

  SizeTipConfirmListener(DownloadController controller, Dialog dialog, CheckBox checkBox, PreferenceStore prefs, DownloadController.DialogCallback callback)
  {
	this.controller = controller;
    this.dialog = dialog;
    this.checkBox = checkBox;
    this.prefs = prefs;
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
    // A ticked box writes isOpenDownSizeTip as false, which handleDownload reads, so later
    // requests on mobile data skip the dialog. The write happens before onConfirm.
    if (checkBox.isChecked()) {
      prefs.putBoolean2("isOpenDownSizeTip", false).commit2();
    }
    callback.onConfirm();
  }
}
