/*
 * Handles a choice in the two-option sort popup built by SortPopupListener. The choice sets the
 * fragment's counter (0 for scroll, 1 for trade_old), which SortPopupListener reads to mark the
 * checked option next time. The choice also picks the time_ or hot_ pair of list views from
 * fragment.listViews. The fragment's tabIndex, kept by TabSwitchListener, decides which view of
 * the pair is refreshed and selected. The popup is closed afterwards through a delayed
 * PopupDismissTask.
 */
package com.pelvodex.market.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.pelvodex.market.ui.util.view.PageSimpleSpecialListView;
import com.pelvodex.market.ui.util.view.PageSpecialListView;

class SortOptionClickListener implements View.OnClickListener {
	final SortPopupListener sortListener;
	private final  View scroll;
	private final  View trade_old;
	private final PopupWindow window;

	SortOptionClickListener(SortPopupListener sortListener, View scroll, View trade_old, PopupWindow window) {
		this.sortListener = sortListener;
		this.scroll = scroll;
		this.trade_old = trade_old;
		this.window = window;
	}

	private void dismissPopupLater() {
		// 延时关闭弹窗
		sortListener.fragment.handler.postDelayed(new PopupDismissTask(this, window), 100L);
	}

	@Override
	public void onClick(View v) {
		if (v == scroll) {
			sortListener.fragment.counter = 0;
			PageSpecialListView listView1 = (PageSpecialListView) sortListener.fragment.listViews.get("time_SpecialListView");
			// The first view is replaced before the switch, so it changes even when tabIndex is
			// neither 0 nor 1.
			sortListener.fragment.bodyLayout.setFirstView(listView1);

			PageSimpleSpecialListView listView2 = (PageSimpleSpecialListView) sortListener.fragment.listViews.get("time_SimpleSpecialListView");

			// tabIndex 0 refreshes and selects the first view, and 1 the second. Any other value
			// refreshes nothing. For example, choosing trade_old while tabIndex is 1 refreshes
			// hot_SimpleSpecialListView and selects tab 1.
			switch (sortListener.fragment.tabIndex) {
				case 0:
					listView1.refreshData();
					sortListener.fragment.bodyLayout.setFirstView(listView1);
					sortListener.fragment.bodyLayout.selectTab(0);
					break;
				case 1:
					listView2.refreshData();
					sortListener.fragment.bodyLayout.setSecondView(listView2);
					sortListener.fragment.bodyLayout.selectTab(1);
					break;

			}

		} else if (v == trade_old) {
			// The same steps as the scroll branch, using the hot_ keys.
			sortListener.fragment.counter = 1;
			PageSpecialListView listView1 = (PageSpecialListView) sortListener.fragment.listViews
					.get("hot_SpecialListView");
			sortListener.fragment.bodyLayout.setFirstView(listView1);

			PageSimpleSpecialListView listView2 = (PageSimpleSpecialListView) sortListener.fragment.listViews
					.get("hot_SimpleSpecialListView");

			switch (sortListener.fragment.tabIndex) {
				case 0:
					listView1.refreshData();
					sortListener.fragment.bodyLayout.setFirstView(listView1);
					sortListener.fragment.bodyLayout.selectTab(0);
					break;
				case 1:
					listView2.refreshData();
					sortListener.fragment.bodyLayout.setSecondView(listView2);
					sortListener.fragment.bodyLayout.selectTab(1);
					break;

			}

		}
		// Runs for every click, including one on a view that matches neither option.
		dismissPopupLater();
	}
}
