/*
 * Option listener for the installed-app page. Option 0 broadcasts a jump intent. Option 1 builds a
 * sort popup, gives each of its three entries a sort listener bound back to this object, and shows
 * the popup anchored to the tapped item.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.ui.util.view.PageInstalledAppView;

/**
 * 当前页选项按钮的点击监听类。按下第1项时发送跳转广播；按下第2项时弹出排序方式窗口供用户选择。
 */
class PageMenuItemListener implements PageInstalledAppView.OnOptionClickListener {
	
	final MovePKActivity activity;
	
	PageMenuItemListener(MovePKActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onOptionClick(int pos, View optionMenuItem) {
		switch (pos) {
		case 0:
			activity.getMyActivity().sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 69));
			break;
		case 1:
			// The popup view is inflated again on every click, and its three text views are stored
			// on the activity, replacing those from any earlier popup.
			activity.placeholderView = View.inflate(activity.getMyActivity(), R.layout.overlay_pop_system_sort, null);
			activity.headerText = (TextView) activity.placeholderView.findViewById(R.id.sort_system_by_name);
			activity.footerText = (TextView) activity.placeholderView.findViewById(R.id.sort_system_by_size);
			activity.hintText = (TextView) activity.placeholderView.findViewById(R.id.sort_system_by_color);
			
			// Each sort listener receives this object and reaches the activity through its
			// activity field.
			activity.headerText.setOnClickListener(new SortByNameListener(this));
			
			activity.footerText.setOnClickListener(new SortBySizeListener(this));
			
			activity.hintText.setOnClickListener(new SortByColorListener(this));
			
			// The popup is shown through the activity's popupWindow with zero x and y offsets from
			// optionMenuItem.
			PopupUtil.showFadeDropDown(activity.getMyActivity(), activity.popupWindow, activity.placeholderView, optionMenuItem, 0, 0);
			
			break;
		// Any other position does nothing.
		default:
			break;
		}
	}
	
}
