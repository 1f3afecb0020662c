/*
 * Click handler that only closes the adapter's sizeDialog, leaving the egg and button unchanged;
 * the field must be set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissSecondDialogListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    DismissSecondDialogListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.sizeDialog.dismiss();
    }
}
