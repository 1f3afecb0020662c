/*
 * Orders MyAppInfo items by downloaded size, largest first.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.MyAppInfo;

import java.util.Comparator;

class AppSizeComparator implements Comparator {
    final PageUserAppListView activity;

    AppSizeComparator(PageUserAppListView mgrActivity) {
        this.activity = mgrActivity;
    }

    /**
     * Relational tests instead of subtraction keep large long values from overflowing; e.g. sizes
     * 500 and 200 return -1 so 500 sorts first, and equal sizes return 0.
     */
    public int compareBySize(MyAppInfo appInfo1, MyAppInfo appInfo2) {
        long value1 = appInfo1.getDownloadedSize();
        long value2 = appInfo2.getDownloadedSize();
        if (value1 == value2) {
            return 0;
        } else {
            return value1 > value2 ? -1 : 1;
        }
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator casts each argument, so an element that isn't a MyAppInfo throws
        // ClassCastException.
        return compareBySize((MyAppInfo) o1, (MyAppInfo) o2);
    }
}
