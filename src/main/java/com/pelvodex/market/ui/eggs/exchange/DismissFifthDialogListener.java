/*
 * Click handler that only closes the adapter's downloadDialog, leaving the egg and button
 * unchanged; the field must be set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissFifthDialogListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    DismissFifthDialogListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.downloadDialog.dismiss();
    }
}
