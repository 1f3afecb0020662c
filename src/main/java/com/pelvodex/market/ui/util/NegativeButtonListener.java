/*
 * Give-up button of the size dialog: it closes the dialog, then reports onCancel to its callback,
 * such as the DownloadResumeCallback built by handleDownload.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;

class NegativeButtonListener implements View.OnClickListener {
	final DownloadController controller;
  private final Dialog dialog;
  private final DownloadController.DialogCallback callback;

  NegativeButtonListener(final DownloadController controller, Dialog dialog, DownloadController.DialogCallback callback)
  {
    this.controller = controller;
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
    callback.onCancel();
  }
}
