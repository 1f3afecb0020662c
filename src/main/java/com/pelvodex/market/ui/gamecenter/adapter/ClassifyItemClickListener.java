/*
 * Click handler that broadcasts a "mmy_choose_jump" intent with jumpType 801, using the item's
 * name, type and description as id, title and url.
 */
package com.pelvodex.market.ui.gamecenter.adapter;

import android.content.Intent;
import android.view.View;

import com.pelvodex.market.model.ItemInfo;

class ClassifyItemClickListener implements View.OnClickListener {
    final ClassifyAdapter adapter;
    private final ItemInfo item;

    ClassifyItemClickListener(ClassifyAdapter adapter, ItemInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("mmy_choose_jump");
        intent.putExtra("jumpType", 801);
        intent.putExtra("id", this.item.getName());
        intent.putExtra("title", this.item.getType());
        intent.putExtra("url", this.item.getDescription());
        // Sent through the adapter's context with sendBroadcast, so any receiver registered for
        // that action can handle the jump.
        adapter.getContext().sendBroadcast(intent);
    }

}
