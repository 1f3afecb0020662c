/*
 * Sorts MyAppInfo items by update time, largest value first.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.MyAppInfo;

import java.util.Comparator;

class UpdateTimeComparator implements Comparator {
    final PageUserAppListView activity;

    UpdateTimeComparator(PageUserAppListView mgrActivity) {
        this.activity = mgrActivity;
    }

    /**
     * Relational checks avoid overflow from subtracting longs; e.g. times 900 and 400 return -1 so
     * 900 sorts ahead, and equal times return 0.
     */
    public int compareByTime(MyAppInfo appInfo1, MyAppInfo appInfo2) {
        long value1 = appInfo1.getUpdateTime();
        long value2 = appInfo2.getUpdateTime();
        if (value1 == value2) {
            return 0;
        } else {
            return value1 > value2 ? -1 : 1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // An argument that isn't a MyAppInfo throws ClassCastException from the cast.
        return compareByTime((MyAppInfo) o1, (MyAppInfo) o2);
    }
}
