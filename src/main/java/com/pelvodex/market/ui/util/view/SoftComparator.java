/*
 * Comparator that orders items by descending downStatus: for example, statuses 6 and 0 compare as
 * -1, which puts the item with 6 first. Equal statuses compare as 0, and Collections.sort is
 * stable, so those keep their previous order.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.model.NewsItem;

import java.util.Comparator;

class SoftComparator implements Comparator {
    final PageDownLoader loader;

    SoftComparator(PageDownLoader loader) {
        this.loader = loader;
    }

    public int compareByType(NewsItem a, NewsItem b) {
        return a.getDownStatus() > b.getDownStatus() ? -1 : (a.getDownStatus() == b.getDownStatus() ? 0 : 1);
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByType((NewsItem) first, (NewsItem) second);
    }
}
