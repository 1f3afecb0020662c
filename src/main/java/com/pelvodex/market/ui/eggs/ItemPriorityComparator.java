package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.model.NewsItem;

import java.util.Comparator;

// 项目优先级比较器
class ItemPriorityComparator implements Comparator {
    final EggListBuildTask outer;

    ItemPriorityComparator(EggListBuildTask outer) {
        this.outer = outer;
    }

    /**
     * Orders by ascending state, but an item with state 5 always comes first. Example: states 3
     * and 2 give 1, while 5 and 2 give -1.
     */
    public int comparePriority(NewsItem obj1, NewsItem obj2) {
        int result = 0;
        if (obj2.getState() > obj1.getState()) {
            result = -1;
        } else if (obj2.getState() < obj1.getState()) {
            result = 1;
        }
        if (obj1.getState() == 5 && obj2.getState() != 5) {
            result = -1;
        } else if (obj2.getState() == 5 && obj1.getState() != 5) {
            result = 1;
        }
        return result;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return comparePriority((NewsItem) lhs, (NewsItem) rhs);
    }
}
