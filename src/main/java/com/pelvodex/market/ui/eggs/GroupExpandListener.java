/*
 * On expand, records the group as currentGroup for CollapseAllClickListener and adds it to
 * expandedGroups. Re-expanding the same group overwrites its entry, so expandedCount stays the
 * number of distinct groups.
 */
package com.pelvodex.market.ui.eggs;

import android.widget.ExpandableListView;

// 组展开监听器
class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	final EggAreaFragment fragment;

	GroupExpandListener(EggAreaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		fragment.currentGroup = groupPosition;
		fragment.expandedGroups
				.put(groupPosition, groupPosition);
		fragment.expandedCount = fragment.expandedGroups
				.size();
	}

}
