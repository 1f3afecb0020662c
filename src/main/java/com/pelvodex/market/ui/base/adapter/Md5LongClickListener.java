/*
 * A long click shows a toast pairing the item's icon path, labelled localMd5, with the server
 * increment md5. Returning false leaves the long click unconsumed.
 */
package com.pelvodex.market.ui.base.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class Md5LongClickListener implements View.OnLongClickListener {
    private final MyAppInfo appItem;
    final AppManagerAdapter adapter;

    Md5LongClickListener(AppManagerAdapter adapter, MyAppInfo item) {
        this.adapter = adapter;
        this.appItem = item;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.showToast("localMd5 : " + appItem.getIconPath()
                + "   serverMd5: "
                + appItem.getAppInfo().getIncrement().getMd5());
        return false;
    }
}
