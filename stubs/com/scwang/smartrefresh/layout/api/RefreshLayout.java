// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does not serve (its
// 2.x has other packages): what a listener may do with the layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public interface RefreshLayout {

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the current load-more after the given milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
