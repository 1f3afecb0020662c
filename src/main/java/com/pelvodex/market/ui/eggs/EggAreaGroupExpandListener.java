/*
 * Records each expanded group in the fragment (current group, a map keyed by position, and a count
 * taken from the map's size), so expanding the same group again does not raise the count.
 */
package com.pelvodex.market.ui.eggs;

import android.widget.ExpandableListView;

/**
 * Description: 分组展开时记录已展开的分组
 */
class EggAreaGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final EggAreaFragment fragment;

	EggAreaGroupExpandListener(EggAreaFragment eggAreaFragment) {
		this.fragment = eggAreaFragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		fragment.currentGroup = groupPosition;
		fragment.expandedGroups.put(groupPosition, groupPosition);
		fragment.expandedCount = fragment.expandedGroups.size();
	}
}
