/*
 * Orders DownloadAppInfo records by kind, highest first. The raw Comparator casts both arguments,
 * so it can sort only lists of DownloadAppInfo.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bean.DownloadAppInfo;

import java.util.Comparator;

class SoftStatusComparator implements Comparator {
    final SoftListLoadTask owner;

    SoftStatusComparator(SoftListLoadTask owner) {
        this.owner = owner;
    }

    public int compareBySoftStatus(DownloadAppInfo soft, DownloadAppInfo another) {
        // For kinds 2 and 0 the result is -1, so the kind 2 record comes first.
        return soft.getKind() > another.getKind() ? -1 : (soft.getKind() == another.getKind() ? 0 : 1);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareBySoftStatus((DownloadAppInfo) o1, (DownloadAppInfo) o2);
    }

}
