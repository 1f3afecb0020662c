/*
 * Orders MyAppInfo objects by app name with String.compareTo. That comparison is case-sensitive
 * and works on UTF-16 code units, so uppercase Latin names sort before lowercase ones.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.MyAppInfo;

import java.util.Comparator;

class UserAppComparator implements Comparator {
    final PageUserAppListView outer;

    UserAppComparator(PageUserAppListView view) {
       this.outer = view;
    }

    public int compareAppNames(MyAppInfo appInfo1, MyAppInfo appInfo2) {
        return appInfo1.getAppName().compareTo(appInfo2.getAppName());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareAppNames((MyAppInfo)obj, (MyAppInfo)obj2);
    }
}
