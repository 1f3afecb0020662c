/*
 * Sorts the list of the tab last chosen in the top bar by time, using the static currentSource. A
 * value of 0 picks the phone apps, 1 the SD apps, and any other value falls back to the phone
 * apps. The popup is dismissed first in every case, and a null or empty list then returns with
 * nothing changed. After the list is passed to appManager.sortByTime, a fresh adapter is built
 * over it and set on that page's ListView, and the option bar is hidden.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;
import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;

class SortByTimeClickListener implements View.OnClickListener {
    final PkHeadClickListener parent;

    SortByTimeClickListener(PkHeadClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {

        parent.activity.popupWindow.dismiss();
        switch (MovePKActivity.currentSource) {
            case 0:
                // The null check comes before size(), so a list that was never loaded also returns
                // here.
                if (MovePKActivity.mobileApps == null || MovePKActivity.mobileApps.size() == 0) {
                    return;
                }
                parent.activity.appManager.sortByTime(MovePKActivity.mobileApps);
                MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(
                        parent.activity.getMyActivity(), MovePKActivity.mobileApps);
                MovePKActivity.mobilePage.listView.setAdapter(MovePKActivity.mobileAdapter);
                parent.activity.showOption(null);
                break;
            case 1:
                if (MovePKActivity.sdApps == null || MovePKActivity.sdApps.size() == 0) {
                    return;
                }
                parent.activity.appManager.sortByTime(MovePKActivity.sdApps);
                MovePKActivity.sdAdapter = new SDInstalledAppDapter(parent.activity.getMyActivity(),
                        MovePKActivity.sdApps);
                MovePKActivity.sdPage.listView.setAdapter(MovePKActivity.sdAdapter);
                parent.activity.showOption(null);
                break;

            default:
                // Any currentSource other than 0 or 1 is handled as the phone tab.
                if (MovePKActivity.mobileApps == null || MovePKActivity.mobileApps.size() == 0) {
                    return;
                }
                parent.activity.appManager.sortByTime(MovePKActivity.mobileApps);
                MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(
                        parent.activity.getMyActivity(), MovePKActivity.mobileApps);
                MovePKActivity.mobilePage.listView.setAdapter(MovePKActivity.mobileAdapter);
                parent.activity.showOption(null);
                break;
        }

    }
}
