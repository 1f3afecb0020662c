/*
 * Click handler that closes the owning helper's dialog, then asks that helper to open the about
 * URL read from the string resources.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.view.View;

import com.pelvodex.market.ui.R;

class AboutClickListener implements View.OnClickListener {
  final DialogHelper owner;
  private final Context context;

  AboutClickListener(DialogHelper helper, Context context) {
    this.owner = helper;
    this.context = context;
  }

  public void onClick(View view) {
    this.owner.dialog.dismiss();
    this.owner.openUrl(this.context, this.context.getString(R.string.about_url));
  }
}
