/*
 * Click handler that swaps the errorDialog for the adapter's progressDialog and runs
 * checkLoginThenDownload again for the same egg and button. The progress dialog is shown before
 * the call and is not closed here.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.Button;

import com.pelvodex.market.model.NewsItem;

class DismissFourthDialogShowProgressListener implements View.OnClickListener {
    private final NewsItem egg;
    final EggExpandableGoldenEggsAdapter adapter;
    private final Button button;

    DismissFourthDialogShowProgressListener(EggExpandableGoldenEggsAdapter adapter, NewsItem egg, Button button) {
        this.adapter = adapter;
        this.egg = egg;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        adapter.errorDialog.dismiss();
        adapter.progressDialog.show();
        adapter.checkLoginThenDownload(egg, button);
    }
}
