/*
 * Click handler that only closes the adapter's retryDialog, leaving the egg and button unchanged;
 * the field must be set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissThirdDialogListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    DismissThirdDialogListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.retryDialog.dismiss();
    }
}
