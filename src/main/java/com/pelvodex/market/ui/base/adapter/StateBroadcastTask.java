/*
 * Resets an item to state 2 with zero downloaded size and broadcasts it on "mmy_down_state".
 */
package com.pelvodex.market.ui.base.adapter;

import android.content.Intent;

import com.pelvodex.market.model.NewsItem;

class StateBroadcastTask implements Runnable {
    /**
     * 数据对象
     */
    private final NewsItem bean;

    StateBroadcastTask(NewsItem bean) {
        this.bean = bean;
    }

    @Override
    public void run() {
        Intent intent = new Intent("mmy_down_state");
        // The item is changed in place before packing, so the broadcast carries the reset values.
        bean.setDownSize(0.0F);
        bean.setState(2);
        intent.putExtra("bean", this.bean);
        intent.putExtra("state", 2);
        BaseListAdapter.appContext.sendBroadcast(intent);
    }
}
