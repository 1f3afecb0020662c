/*
 * Runnable that shows a toast through the adapter saying the item failed to delete. For example,
 * the title "Maps" gives "Maps 删除失败".
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.model.NewsItem;

class ShowDeleteFailureTask implements Runnable {
    private final BaseListAdapter adapter;
    /**
     * 数据对象
     */
    private final NewsItem bean;

    ShowDeleteFailureTask(BaseListAdapter adapter, NewsItem bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void run() {
        adapter.showToast(bean.getTitle() + " 删除失败");
    }
}
