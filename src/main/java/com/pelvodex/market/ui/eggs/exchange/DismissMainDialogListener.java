/*
 * Click handler that only closes the adapter's notLoginDialog, leaving the egg and button
 * unchanged; the field must be set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissMainDialogListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    DismissMainDialogListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.notLoginDialog.dismiss();
    }
}
