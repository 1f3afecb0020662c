/*
 * On click, dismisses the dialog and starts EggIntroduceGoldEggActivity from the host activity;
 * unlike the dismiss listener, it leaves the host running.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class IntroduceClickListener implements View.OnClickListener {
  final EggLoginDialogActivity activity;
  private final Dialog dialog;

  private final Context context;

  IntroduceClickListener(EggLoginDialogActivity activity, Dialog dialog,
                         Context context) {
    this.activity = activity;
    this.dialog = dialog;
    this.context = context;
  }

  @Override
  public void onClick(View paramView) {
    dialog.dismiss();
    // The intent is built from the passed context, but it is launched through the activity.
    Intent intent = new Intent(context,
        EggIntroduceGoldEggActivity.class);
    activity.startActivity(intent);
  }

}
