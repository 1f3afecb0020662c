/*
 * Orders MyAppInfo items by state value, highest first, and gives one extra point to an app whose
 * increment is available.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.MyAppInfo;

import java.util.Comparator;

class UserCountComparator implements Comparator {
    final PageUserAppListView activity;

    UserCountComparator(PageUserAppListView mgrActivity) {
        this.activity = mgrActivity;
    }

    public int compareByUserCount(MyAppInfo appInfo1, MyAppInfo appInfo2) {
        int value1 = appInfo1.getState();
        int value2 = appInfo2.getState();
        // Each null check guards the next call, so a missing app info or increment adds no point
        // instead of throwing.
        if (appInfo1.getAppInfo() != null && appInfo1.getAppInfo().getIncrement() != null && appInfo1.getAppInfo().getIncrement().isAvailable()) {
            value1++;
        }
        if (appInfo2.getAppInfo() != null && appInfo2.getAppInfo().getIncrement() != null && appInfo2.getAppInfo().getIncrement().isAvailable()) {
            value2++;
        }
        // For example, state 2 with an available increment ties with state 3 without one and
        // returns 0, while plain states 3 and 2 return -1.
        if (value1 == value2) {
            return 0;
        } else {
            return value1 > value2 ? -1 : 1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByUserCount((MyAppInfo) o1, (MyAppInfo) o2);
    }
}
