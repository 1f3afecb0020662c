/*
 * Callback for the uninstall dialog. After the uninstall button, it shows a long toast asking the
 * user to return once uninstalling is done; giving up does nothing.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.widget.Toast;

class UninstallToastCallback implements DownloadController.DialogCallback {
  
private final DownloadController controller;
private final Context context;

  UninstallToastCallback(final DownloadController controller, Context context)
  {
    this.controller = controller;
    this.context = context;
  }

  @Override
  public void onConfirm()
  {
    Toast.makeText(context, "请卸载完成后再来下载噢 ：）", Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public void onCancel()
  {
  }
}
