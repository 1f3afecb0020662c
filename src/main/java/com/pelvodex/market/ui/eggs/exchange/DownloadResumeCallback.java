/*
 * Download dialog callback that, on confirm, sets the egg's state to 3, shows a long toast, and
 * calls notifyDataSetChanged so the list rebinds with the new state.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Toast;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DownloadController;

class DownloadResumeCallback implements DownloadController.DialogCallback {
    final EggExpandableGoldenEggsAdapter adapter;
    private final NewsItem egg;

    DownloadResumeCallback(EggExpandableGoldenEggsAdapter adapter, NewsItem egg) {
        this.adapter = adapter;
        this.egg = egg;
    }

    @Override
    public void onConfirm() {
        egg.setState(3);
        Toast.makeText(adapter.context, R.string.down_continue, Toast.LENGTH_LONG).show();
        adapter.notifyDataSetChanged();
    }

    /**
     * Cancel leaves the egg and the list unchanged.
     */
    @Override
    public void onCancel() {
    }
}
