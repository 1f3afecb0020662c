/*
 * Click handler for the dialog's download action: closes the owner's dialog, shows a short toast,
 * asks the owner to start downloading the item with argument 100, then reports acceptance with
 * code 2 to the callback.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

class EggDialogDownloadListener implements View.OnClickListener{

  final EggDialogManager owner;
  
  private final NewsItem appInfo;
  private final Context context;
  private final EggDialogManager.EggActionListener callback;

  EggDialogDownloadListener(EggDialogManager owner, Context context, NewsItem appInfo, EggDialogManager.EggActionListener callback) {
    this.owner = owner;
    this.context = context;
    this.appInfo = appInfo;
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    // Dismissal comes first, so the download starts with the dialog already gone.
    owner.notLoginDialog.dismiss();

    ToastUtil.showShortToast(context, "开始下载");
    owner.startDownloadIfReady(context,appInfo,100);
    callback.onAccept(2, appInfo);
  }
}
