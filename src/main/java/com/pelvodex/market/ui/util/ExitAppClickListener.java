/*
 * Click handler that dismisses the helper's dialog and releases the shared app settings held in
 * CommonUtil. It then broadcasts the exit_pelvodex_market action for registered receivers to act
 * on.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.util.CommonUtil;

class ExitAppClickListener
  implements View.OnClickListener
{
  final DialogHelper owner;
  private final Context context;

  ExitAppClickListener(DialogHelper helper, Context context)
  {
    this.owner = helper;
    this.context = context;
  }

  public void onClick(View view)
  {
    this.owner.dialog.dismiss();
    CommonUtil.appSettings.release();
    this.context.sendBroadcast(new Intent("exit_pelvodex_market"));
  }
}
