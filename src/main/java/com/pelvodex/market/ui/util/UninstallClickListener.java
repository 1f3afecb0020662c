/*
 * Uninstall button of the dialog from showUninstallDialog. It closes the dialog, removes the
 * package's key through the controller's installChecker, then confirms to its callback.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class UninstallClickListener implements View.OnClickListener {
	final DownloadController controller;
  private final Dialog dialog;
  private final Context context;
  private final String packageName;
  private final DownloadController.DialogCallback callback;

  UninstallClickListener(final DownloadController controller, Dialog dialog, Context context, String packageName, DownloadController.DialogCallback callback)
  {
    this.controller = controller;
    this.dialog = dialog;
    this.context = context;
    this.packageName = packageName;
    this.callback = callback;
  }

  @Override
  public void onClick(View v)
  {
    dialog.dismiss();
    // downloadGameOrApk creates installChecker before it can show this dialog, so the field is set
    // when the button is reached that way.
    controller.installChecker.deleteKey(this.context, this.packageName);
    callback.onConfirm();
  }
}
