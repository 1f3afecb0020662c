/*
 * Tab-change listener. When tab index 2 is chosen, it shows a drop-down with two sort options
 * under the tapped anchor. The option matching the fragment's counter is marked checked. Both
 * options share one SortOptionClickListener, which updates counter and closes the window.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;

class SortPopupListener implements HeadAndBodyViewLayout.OnTabChangeListener {
	final MainSpecialFragment fragment;

	SortPopupListener(MainSpecialFragment fragment){
		this.fragment = fragment;
	}

	/**
	 * 排序
	 */
	private void showSortPopup(final Context context, View anchor) {
		LinearLayout menuLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.pw_item_two_sign, null);
		// The two options are taken as children 0 and 2 of the inflated layout.
		View scroll = menuLayout.getChildAt(0);
		View trade_old = menuLayout.getChildAt(2);

		TextView newFirst = (TextView) scroll.findViewById(R.id.tv_title);
		TextView newLast = (TextView) trade_old.findViewById(R.id.tv_title);
		newFirst.setText("新-旧");
		newLast.setText("热-冷");
		ImageView checked = null;
		// counter 0 checks the first option, and any other value checks the second.
		if (fragment.counter == 0) {
			checked = (ImageView) scroll.findViewById(R.id.iv_sign);
		} else {
			checked = (ImageView) trade_old.findViewById(R.id.iv_sign);
		}
		checked.setImageResource(R.drawable.dialog_menu_select);

		PopupWindow window = PopupUtil.showDropDown(context, menuLayout,
				anchor, -40, 0);

		// The window reference goes to the listener so it can be dismissed after a choice.
		View.OnClickListener onClick = new SortOptionClickListener(this, scroll, trade_old, window);
		scroll.setOnClickListener(onClick);
		trade_old.setOnClickListener(onClick);
	}

	@Override
	public void onTabChanged(int index, View anchor) {
		// Other tab indexes are ignored.
		if (index == 2) {
			showSortPopup(fragment.getMyActivity(), anchor);
		}
	}

}
