/*
 * Click handler that closes the adapter's accountDialog, read from the owner at click time rather
 * than captured when the listener is built.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

/*
 * ********************
 * 取消二级对话框2
 */
class DismissSecondDialogListener2 implements
        View.OnClickListener {

    final EggExchangeAdapter owner;

    DismissSecondDialogListener2(EggExchangeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountDialog.dismiss();
    }
}
