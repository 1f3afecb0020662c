/*
 * Shows a long toast with the item's 1-based number and its log, so id 2 with log "x" reads "3 -
 * x"; returning true consumes the long click.
 */
package com.pelvodex.market.ui.detection;

import android.view.View;
import android.widget.Toast;

/**
 * 　长按选项条接口
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final DetectionAdapter adapter;
    private final WorkItem item;

    ItemLongClickListener(DetectionAdapter detectionAdapter, WorkItem item) {
        this.adapter = detectionAdapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(
                adapter.getContext(),
                new StringBuilder(String.valueOf(item.getId() + 1)).append(
                        " - ").append(item.getLog()).toString(), 1
        ).show();
        return true;
    }
}
