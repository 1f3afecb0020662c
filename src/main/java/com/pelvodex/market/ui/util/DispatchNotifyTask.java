/*
 * Runs on the handler thread after processAdapterTask has copied a new download state into an
 * adapter's matching item, so the list shows the change.
 */
package com.pelvodex.market.ui.util;

import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;

import com.pelvodex.market.ui.base.adapter.BaseListAdapter;
import com.pelvodex.market.ui.packageManger.adapter.SquareAppAdapter;

class DispatchNotifyTask implements Runnable {
    private final UpdateManager.UpdateTask task;

    DispatchNotifyTask(UpdateManager.UpdateWorker owner, UpdateManager.UpdateTask task) {
        this.task = task;
    }

    public void run() {
        // SquareAppAdapter is tested before the general Adapter branch and gets a full refresh; a
        // BaseListAdapter redraws only the one row whose holder getHolder finds, and nothing at
        // all when it returns null.
        if (task.adapter instanceof SquareAppAdapter) {
            ((SquareAppAdapter) task.adapter).notifyDataSetChanged();
        } else if (task.adapter instanceof BaseListAdapter) {
            Object holderObj = ((BaseListAdapter) task.adapter).getHolder(task.bean);
            if (holderObj != null)
                ((BaseListAdapter) task.adapter).setView2(task.bean, (BaseListAdapter.ViewHolder) holderObj, task.position);
        } else if (task.adapter instanceof Adapter) {
            ((ArrayAdapter) task.adapter).notifyDataSetChanged();
        } else if (task.adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) task.adapter).notifyDataSetChanged();
        }
    }
}
