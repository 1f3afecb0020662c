// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does not serve (its
// 2.x has other packages): called when the user pulls up at the end of the content.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
