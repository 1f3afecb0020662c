/*
 * Long-click listener that shows the stored throwable's message in a long toast; error must be
 * non-null. Returning false reports the long click as not consumed.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.Toast;

class ShowErrorToastLongClickListener implements View.OnLongClickListener {
    final EggExpandableGoldenEggsAdapter adapter;
    private final Throwable error;

    ShowErrorToastLongClickListener(EggExpandableGoldenEggsAdapter adapter, Throwable error) {
        this.adapter = adapter;
        this.error = error;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(adapter.context, error.getMessage(), Toast.LENGTH_LONG).show();
        return false;
    }
}
