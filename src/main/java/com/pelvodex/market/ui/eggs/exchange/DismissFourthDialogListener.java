/*
 * Click handler that only closes the adapter's errorDialog, leaving the egg and button unchanged;
 * the field must be set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissFourthDialogListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    DismissFourthDialogListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.errorDialog.dismiss();
    }
}
