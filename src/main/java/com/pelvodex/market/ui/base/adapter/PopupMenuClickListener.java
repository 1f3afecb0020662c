/*
 * Handles the three buttons of an item's popup menu. The clicked view is matched by identity
 * against the stored views, and the caller's action code decides what each button does. The anchor
 * view runs the action: codes 0 and 1 start a download through CommonUtil.appSettings, with code 1
 * also passing the context. Code 2 removes the app, and code 3 deletes the entry keyed by package
 * name, both through the CacheManager. The download view opens the adapter's cancel dialog for
 * codes 0–1 and its delete dialog for codes 2–3.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.CommonUtil;

class PopupMenuClickListener implements View.OnClickListener {
    /**
     * Gives access to the owning adapter and its downloadHelper for the dialogs.
     */
    private final BaseListAdapter.ItemMenuHandler menu;
    /**
     * 弹出菜单
     */
    private final PopupWindow window;
    private final CacheManager helper;
    /**
     * 数据对象
     */
    private final NewsItem bean;
    /**
     * 操作类型
     */
    private final int action;
    private final View anchorView;
    private final View downloadView;
    private final View detailView;

    PopupMenuClickListener(BaseListAdapter.ItemMenuHandler menu, View anchorView,
                           int action, NewsItem bean, CacheManager helper,
                           View downloadView, View detailView, PopupWindow window) {
        this.menu = menu;
        this.anchorView = anchorView;
        this.action = action;
        this.bean = bean;
        this.helper = helper;
        this.downloadView = downloadView;
        this.detailView = detailView;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (anchorView == v) {
            switch (action) {
                case 0:
                    // Skipped without error when appSettings has not been set.
                    if (CommonUtil.appSettings != null) {
                        CommonUtil.appSettings.startDownload(bean
                                .buildDownloadRequest());
                    }
                    break;
                case 1:
                    if (CommonUtil.appSettings != null) {
                        CommonUtil.appSettings.startDownload(BaseListAdapter.appContext, bean
                                .buildDownloadRequest());
                    }
                    break;
                case 2:
                    helper.removeApp(BaseListAdapter.appContext, bean);
                    break;
                case 3:
                    helper.deleteKey(BaseListAdapter.appContext, bean.getPname());
                    break;
            }
        } else if (downloadView == v) {
            switch (action) {

                case 0:
                case 1:
                    menu.adapter.showCancelDialog(bean, menu.adapter.downloadHelper);
                    break;
                case 2:
                case 3:
                    menu.adapter.showDeleteDialog(bean, menu.adapter.downloadHelper);
                    break;
            }
        } else if (detailView == v) {
            // This branch needs BaseListAdapter.appContext to be an Activity, since it is cast to
            // start the screen.
            Intent intent = new Intent();
            intent.setClass(BaseListAdapter.appContext, ShowAppActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("news", bean);
            ((Activity) BaseListAdapter.appContext).startActivity(intent);
        }
        // The popup closes after any click, including a view or action code that matched no case.
        window.dismiss();

    }
}
