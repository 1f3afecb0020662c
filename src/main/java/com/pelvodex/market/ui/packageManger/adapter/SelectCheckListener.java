/*
 * Checkbox click handler that keeps the adapter's selectedItems and each item's checked flag in
 * step with the box. It broadcasts "showBottom" while the selection is non-empty and
 * "dissmisBottom" once it is empty.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.KeyValue;

class SelectCheckListener implements View.OnClickListener {
    final ApkManageAdapter adapter;
    private final CheckBox checkBox;
    private final KeyValue item;

    SelectCheckListener(ApkManageAdapter adapter, CheckBox checkBox, KeyValue item) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.item = item;
    }

    @Override
    public void onClick(View paramView) {
        // The box has already toggled when onClick runs, so isChecked gives the new state.
        if (this.checkBox.isChecked()) {
            this.adapter.selectedItems.add(this.item);
            this.item.setChecked(true);
            Intent intent = new Intent("showBottom");
            this.adapter.context.sendBroadcast(intent);
        } else if (!this.checkBox.isChecked()) {
            this.adapter.selectedItems.remove(this.item);
            this.item.setChecked(false);
            // For example, with two items selected, unchecking one leaves a size of 1 and sends
            // showBottom; unchecking the last leaves 0 and sends dissmisBottom.
            if ((this.adapter.selectedItems.size() != 0)
                    && (this.adapter.selectedItems != null)) {
                Intent intent = new Intent("showBottom");
                this.adapter.context.sendBroadcast(intent);
            } else {
                Intent intent = new Intent("dissmisBottom");
                this.adapter.context.sendBroadcast(intent);
            }
        }
    }
}
