/*
 * Handles the give-up button of the uninstall dialog built by DownloadController. It closes the
 * dialog first and then reports onCancel to the callback it was given.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final DownloadController controller;
  private final Dialog dialog;
  private final DownloadController.DialogCallback callback;

  CancelClickListener2(final DownloadController controller, Dialog dialog, DownloadController.DialogCallback callback)
  {
    this.controller = controller;
    this.dialog = dialog;
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
    // The callback is called without a null check, so whoever builds this listener must pass a
    // non-null one.
    callback.onCancel();
  }
}
