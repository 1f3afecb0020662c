/*
 * Handles the top tab bar. Positions 0 and 1 switch between the phone and SD card lists, and
 * position 2 opens a sort popup. Each tab switch stores the source in the static currentSource,
 * which the three sort listeners later read to pick which list to reorder. Depending on the
 * activity's needs-load flag, the tab's list is then either loaded or resumed. The bottom option
 * bar is shown only when that tab's static selection list is non-empty.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;
import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;
import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;

/**
 * 顶部标签栏的点击监听器
 */
class PkHeadClickListener implements HeadAndBodyViewLayout.OnTabChangeListener {
    final MovePKActivity activity;

    PkHeadClickListener(MovePKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int position, View clickedView) {
        switch (position) {
            case 0:// 手机标签
                MovePKActivity.currentSource = 0;
                if (activity.mobileNeedsLoad) {
                    activity.loadPhoneApps();
                } else {
                    activity.resumePhoneLoad();
                }
                // A null or empty selection hides the options, while one or more selected apps
                // shows the phone tab's option bar.
                if (MobileInstalledAppDapter.installedApps == null
                        || MobileInstalledAppDapter.installedApps.size() == 0) {
                    activity.showOption(null);
                } else {
                    activity.showOption(MovePKActivity.mobileOption);
                }
                break;
            case 1:// SD卡标签
                MovePKActivity.currentSource = 1;
                if (activity.sdNeedsLoad) {
                    activity.loadSdApps();
                } else {
                    activity.resumeSdLoad();
                }
                if (SDInstalledAppDapter.selectedApps == null
                        || SDInstalledAppDapter.selectedApps.size() == 0) {
                    activity.showOption(null);
                } else {
                    activity.showOption(MovePKActivity.sdOption);
                }
                break;
            case 2:// 排序弹出框
                // The popup content is inflated anew each time, and its three entries are kept on
                // the activity. Each entry is wired to a sort listener that holds this listener so
                // it can reach the activity.
                activity.placeholderView = View.inflate(activity.getMyActivity(),
                        R.layout.overlay_pop_user_sort, null);
                activity.headerText = (TextView) activity.placeholderView.findViewById(R.id.sort_user_by_name);
                activity.footerText = (TextView) activity.placeholderView.findViewById(R.id.sort_user_by_size);
                activity.hintText = (TextView) activity.placeholderView
                        .findViewById(R.id.sort_user_by_time);
                activity.headerText
                        .setOnClickListener(new SortByNameClickListener(this));
                activity.footerText
                        .setOnClickListener(new SortBySizeClickListener(this));
                activity.hintText
                        .setOnClickListener(new SortByTimeClickListener(this));
                // Shown as a drop-down anchored on the clicked tab, with zero offsets.
                PopupUtil.showFadeDropDown(activity.getMyActivity(), activity.popupWindow,
                        activity.placeholderView, clickedView, 0, 0);
                break;

            default:
                break;
        }
    }
}
