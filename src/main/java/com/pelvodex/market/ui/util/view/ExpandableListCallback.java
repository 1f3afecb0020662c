/*
 * Result callback for loading an expandable list. It hands each outcome to the list's handler as a
 * task and then calls the base method. A null success result posts nothing, while every error is
 * posted.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.service.ResultCallback;

class ExpandableListCallback extends ResultCallback {
    final PageItemExpandableListView listView;

    ExpandableListCallback(PageItemExpandableListView listview) {
        listView = listview;
    }

    @Override
    public <T> void onSuccess(T result) {
        if (null != result) {
            listView.handler.post(new ExpandableListSuccessTask(this, result));
        }
        super.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {

        listView.handler.post(new ExpandableListErrorTask(this, e));
        super.onError(e);
    }
}
