/*
 * Handles taps on children of the expandable egg list. It looks up the tapped item in the
 * fragment's groupData and opens a screen only for group 0. Group-0 items with egg app type 1,
 * eggs flag 1 and a positive total reward go to the login dialog when the user state isn't "1" and
 * to the job screen otherwise. Every other group-0 item opens the app detail screen. Any exception
 * is passed to the fragment's logError.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

// 列表项点击监听器
class EggItemClickListener implements ExpandableListView.OnChildClickListener {

    final EggAreaFragment fragment;

    EggItemClickListener(EggAreaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        try {
            NewsItem clickItem = fragment.groupData.get(groupPosition).get(
                    childPosition);
            // Placeholder items for empty groups carry newsId "default" and are skipped here. A
            // null item or null id still passes this check, and the catch below receives any
            // exception that follows.
            if (clickItem == null || clickItem.getNewsId() == null
                    || !clickItem.getNewsId().equals("default")) {
                // Taps in group 1 do nothing except return false.
                if (groupPosition == 0) {

                    /*-------处理点击事件---------*/
                    if (clickItem.getEggAppType() == 1 && clickItem.getEggsFlag() == 1 && clickItem.getTaskAllReward() > 0) {
                        UserInfo userBean = UserInfo.getInstance(fragment.getMyActivity());
                        if (!userBean.getState().equals("1")) { // 没有登录，则跳转到登录activity
                            Intent intent = new Intent(fragment.getMyActivity(),
                                    EggLoginDialogActivity.class);
                            fragment.getMyActivity().startActivity(intent);

                        } else if (userBean.getState().equals("1")) { // 已经登录，则跳转到任务页
                            Intent n = new Intent();
                            n.setClass(fragment.getMyActivity(), JobActivity.class);
                            // 清除栈中位于目标Activity之上的Activity
                            n.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The tapped item goes to both target screens as the "news" extra, and
                            // both use request code 0.
                            n.putExtra("news", clickItem);
                            fragment.getMyActivity().startActivityForResult(n, 0);
                        }
                    } else {
                        Intent i = new Intent();
                        i.setClass(fragment.getMyActivity(), ShowAppActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("news", clickItem);
                        fragment.getMyActivity().startActivityForResult(i, 0);
                    }

                }
            }
        } catch (Exception e) {
            fragment.logError(e);
        }
        // Returning false reports the child click as not consumed.
        return false;
    }
}
