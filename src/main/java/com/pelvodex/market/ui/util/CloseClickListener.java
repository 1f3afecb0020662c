/*
 * Click handler that only dismisses the dialog currently held in the owning helper's field.
 */
package com.pelvodex.market.ui.util;

import android.view.View;

class CloseClickListener
  implements View.OnClickListener
{
  final DialogHelper owner;

  CloseClickListener(DialogHelper helper)
  {
    this.owner = helper;
  }

  public void onClick(View view)
  {
    this.owner.dialog.dismiss();
  }
}
