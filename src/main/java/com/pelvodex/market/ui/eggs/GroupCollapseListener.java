/*
 * On collapse, removes the group from expandedGroups, selects that group in the list and sets
 * expandedCount to the entries left; for example, 2 becomes 1.
 */
package com.pelvodex.market.ui.eggs;

import android.widget.ExpandableListView;

// 组折叠监听器
class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

	final EggAreaFragment fragment;

	GroupCollapseListener(EggAreaFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		fragment.expandedGroups.remove(Integer.valueOf(groupPosition));
		fragment.listView.setSelectedGroup(groupPosition);
		fragment.expandedCount = fragment.expandedGroups
				.size();
	}

}
