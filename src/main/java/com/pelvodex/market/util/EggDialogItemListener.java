/*
 * Click handler that closes the owner's dialog and reports a rejection with code 4 and the item to
 * the callback.
 */
package com.pelvodex.market.util;

import android.view.View;

import com.pelvodex.market.model.NewsItem;

class EggDialogItemListener implements View.OnClickListener{

  private final NewsItem appInfo;
  private final EggDialogManager.EggActionListener callback;
  
  final EggDialogManager owner;

  EggDialogItemListener(EggDialogManager owner, EggDialogManager.EggActionListener callback, NewsItem appInfo) {
    this.owner = owner;
    this.callback = callback;
    this.appInfo = appInfo;
  }

  @Override
  public void onClick(View v) {
    owner.notLoginDialog.dismiss();

    callback.onReject(4, appInfo);

  }
}
