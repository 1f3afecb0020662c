/*
 * Click handler for the delete dialog's confirm button. It dismisses the dialog and deletes each
 * listed item through the DAO. When the checkbox is ticked it also removes the item's file through
 * the cache manager. It then broadcasts an action so the download list can reload.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.util.CacheManager;

import java.util.List;

class DeleteConfirmListener implements View.OnClickListener {
    final PageDownAppListView listView;
    private final Dialog dialog;
    private final List items;
    private final AppDao adapterHolder;
    private final CheckBox checkBox;

    DeleteConfirmListener(PageDownAppListView listView, Dialog dialog, List items,
                          AppDao adapterHolder, CheckBox checkBox) {
        this.listView = listView;
        this.dialog = dialog;
        this.items = items;
        this.adapterHolder = adapterHolder;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Each element is cast to NewsItem; an element of another type throws ClassCastException
        // and stops the loop before the broadcast.
        for (int i = 0, size = items.size(); i < size; i++) {
            NewsItem item = (NewsItem) items.get(i);
            adapterHolder.delete(item);
            // the file is only removed when the box is checked
            if (checkBox.isChecked()) {
                boolean success = CacheManager.getInstance().deleteAppFile(item);
                // A failed file deletion only shows a toast with the item name plus a fixed
                // suffix. The DAO record is already deleted at this point, and the loop continues
                // with the next item.
                if (!success) {
                    String name = String.valueOf(item.getName());
                    listView.showToast(name.concat(" 删除失败"));
                }
            }
        }
        listView.context.sendBroadcast(new Intent("mmy_rest_down_list"));
    }
}
