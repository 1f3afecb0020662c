/*
 * Login button handler: dismisses the owner's dialog, then opens EggLoginDialogActivity from the
 * given context.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;

/**
 * 登录按钮监听器
 */
class EggLoginClickListener implements View.OnClickListener{

  private final Context context;

  final EggDialogManager owner;

  EggLoginClickListener(EggDialogManager owner, Context context) {
    this.owner = owner;
    this.context = context;
  }

  @Override
  public void onClick(View v) {
    owner.notLoginDialog.dismiss();

    Intent i= new Intent(context, EggLoginDialogActivity.class);
    context.startActivity(i);

  }
}
