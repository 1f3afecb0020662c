/*
 * Group click handler that only prints the clicked group's entry from the shared checkStates
 * array. It returns false, so the ExpandableListView still performs its default expand or
 * collapse.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final PageDownAppListView.DownloadReceiver receiver;

    GroupClickListener(PageDownAppListView.DownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        System.out.println("--- click   " + PageDownAppListView.checkStates[groupPosition]);

        return false;
    }

}
