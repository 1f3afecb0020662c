/*
 * Group click handler that prints the clicked group's name to standard output. It returns false,
 * so ExpandableListView still expands or collapses the group as usual.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickLogListener implements ExpandableListView.OnGroupClickListener {
    GroupClickLogListener(final PageDownAppListView.DownAppGroupAdapter ad) {
        this.groupAdapter = ad;
    }

    final PageDownAppListView.DownAppGroupAdapter groupAdapter;

    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // groupPosition must be a valid index into groupNames, or this throws.
        System.out.println("--- click   " + PageDownAppListView.groupNames[groupPosition]);
        return false;
    }
}
