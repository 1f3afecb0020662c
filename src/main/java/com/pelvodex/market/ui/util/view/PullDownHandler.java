/*
 * Drives a PullDownView's header from messages, and the message's what code picks the step. Code 1
 * collapses the header and shows the arrow and date. Code 2 shows progress and calls the pull-down
 * listener, code 3 clears the refreshing state and collapses again, and code 4 opens the header to
 * its refresh height. Messages run on the looper of the thread that built the handler.
 */
package com.pelvodex.market.ui.util.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.Date;

class PullDownHandler extends Handler {

    final PullDownView pullDownView;


    PullDownHandler(PullDownView pullDownView) {
        this.pullDownView = pullDownView;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // Both the header height and its params height are zeroed before the tip text and
                // visibility are restored.
                pullDownView.setHeaderHeight(0);
                pullDownView.headerParams.height = 0;
                pullDownView.headerView.setVisibility(View.VISIBLE);
                pullDownView.headerProgress.setVisibility(View.GONE);
                pullDownView.headerTipsText.setText("下拉检查软件更新");
                // The date view is looked up again here, and case 3 reuses the stored reference
                // without looking it up.
                pullDownView.headerDateText = (TextView) pullDownView.headerView
                        .findViewById(R.id.pulldown_header_date);// 内部定义
                pullDownView.headerDateText.setVisibility(View.VISIBLE);
                pullDownView.headerDateText.setText("更新于："
                        + PullDownView.dateFormat.format(new Date(System
                        .currentTimeMillis())));
                pullDownView.headerArrow.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Clearing the arrow animation before hiding it stops any rotation still running.
                pullDownView.headerArrow.clearAnimation();
                pullDownView.headerArrow.setVisibility(View.INVISIBLE);
                pullDownView.headerProgress.setVisibility(View.VISIBLE);
                pullDownView.headerTipsText.setText("正在检查更新... ");
                // The header already shows progress when onRefresh is called; onPullDownListener
                // must be non-null here.
                pullDownView.onPullDownListener.onRefresh();
                break;
            case 3:
                // refreshing is cleared and pullState reset to 0 before the header collapses and
                // the date is refreshed.
                pullDownView.refreshing = false;
                pullDownView.pullState = 0;
                pullDownView.headerArrow.setVisibility(View.VISIBLE);
                pullDownView.headerProgress.setVisibility(View.GONE);
                pullDownView.headerTipsText.setText("下拉检查软件更新");
                pullDownView.headerDateText
                        .setText("更新于："
                                + PullDownView.dateFormat.format(new Date(System
                                .currentTimeMillis()))); // 内部定义
                pullDownView.setHeaderHeight(0);
                break;
            case 4:
                // Only the header height changes here, to refreshHeight; texts and visibility stay
                // as they were.
                pullDownView.setHeaderHeight(pullDownView.refreshHeight);
                break;
            // Any other code is ignored.
            default:
                break;
        }
    }
}
