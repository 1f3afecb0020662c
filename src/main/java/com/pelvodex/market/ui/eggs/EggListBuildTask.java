/*
 * Runnable that builds the fragment's two-group egg list on the first load, while fragment.adapter
 * is still null. Group 0 takes egg items that still need action, and group 1 takes the rest. Any
 * group left empty gets a placeholder item. Group 1 is then sorted with ItemPriorityComparator.
 * Finally the adapter is created, the fragment is attached as scroll listener, and both groups are
 * expanded.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.ui.eggs.exchange.EggExpandableGoldenEggsAdapter;
import com.pelvodex.market.util.GoldenEggText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 列表更新任务
class EggListBuildTask implements Runnable {
    final EggAreaFragment fragment;
    private final List list;

    EggListBuildTask(EggAreaFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        if (fragment.adapter == null) {
            // With a non-empty keyword, the first list item is marked selected; an empty list
            // throws here.
            if (fragment.keyword != null && !fragment.keyword.equals("")) {
                // 设置第一条记录的状态
                ((NewsItem) list.get(0)).setSelectedState(1);
            }

            // Titles and groupData are reused when already filled, and the get(0) and get(1) calls
            // below rely on two groups existing.
            if (fragment.groupTitles == null || fragment.groupTitles.size() < 1) {
                fragment.groupTitles = new ArrayList<String>();
                fragment.groupTitles.add(GoldenEggText.getTipText(null, 10)
                        .toString());
                fragment.groupTitles.add("曾下载过的");
            }

            if (fragment.groupData == null || fragment.groupData.size() < 1) {
                fragment.groupData = new ArrayList<List<NewsItem>>();
                fragment.groupData.add(new ArrayList<NewsItem>());
                fragment.groupData.add(new ArrayList<NewsItem>());
            }
            // Routing: type 0 normally goes to group 0. Type 1 stays in group 0 only with eggs
            // flag 1 and a positive total reward. Type 2 and any other type go to group 1.
            for (NewsItem item : (List<NewsItem>) list) {
                EggDebugLog.log(item.summary());
                if (item.getEggAppType() == 0) {// 上面
                    EggDebugLog.log(item.getTitle() + " 上边  ");
                    // Type 0 with state 1 or eggs status 100 stays in group 0 only when installed
                    // and status isn't 100. For example, state 1 and installed with status 0 goes
                    // to group 0, while state 1 and not installed goes to group 1.
                    if (item.getState() == 1 || item.getEggsStatus() == 100) {
                        if (fragment
                                .isInstalledApp(fragment.getMyActivity(), item)
                                && item.getEggsStatus() != 100)// 上面
                            fragment.groupData.get(0).add(item);
                        else {
                            EggDebugLog.log(item.getTitle() + " 已经安装或非金蛋应用  从上边移动到下边");
                            // This drops a matching entry already in group 0 when groupData was
                            // reused; if there is none, remove does nothing.
                            fragment.groupData.get(0).remove(item);
                            fragment.groupData.get(1).add(item);

                        }
                    } else {// 上面
                        fragment.groupData.get(0).add(item);
                    }
                } else if (item.getEggAppType() == 1) {// 中间
                    if (item.getEggsFlag() == 1 && item.getTaskAllReward() > 0) {
                        EggDebugLog.log(item.getTitle() + " 中间");
                        fragment.groupData.get(0).add(item);

                    } else {
                        EggDebugLog.log(item.getTitle() + " 编辑误操作 从中间移动到下边");
                        fragment.groupData.get(1).add(item);
                    }

                } else if (item.getEggAppType() == 2) {// 下面
                    EggDebugLog.log(item.getTitle() + " 下边");
                    fragment.groupData.get(1).add(item);
                } else {// 下面
                    EggDebugLog.log(item.getTitle() + " 下边");
                    fragment.groupData.get(1).add(item);
                }
            }

			/*---判断组数据是否为空,为空赋值一个item---*/
            int size = fragment.groupData.size();
            // A group still empty after routing gets one NewsItem with id "default", which the
            // click listener ignores.
            for (int i = 0; i < size; i++) {
                if (fragment.groupData.get(i).size() == 0) {
                    NewsItem temp = new NewsItem();
                    temp.setNewsId("default");
                    fragment.groupData.get(i).add(temp);
                }
            }
            // Only group 1 is sorted, and only after any placeholder has been added; group 0 keeps
            // arrival order.
            Collections.sort(fragment.groupData.get(1),
                    new ItemPriorityComparator(this));

            fragment.adapter = new EggExpandableGoldenEggsAdapter(
                    fragment.getMyActivity(), fragment.groupTitles, fragment.groupData);
            fragment.listView.setVisibility(View.VISIBLE);
            fragment.listView.setAdapter(fragment.adapter);
            // 设置滚动侦听
            fragment.listView.setOnScrollListener(fragment);
            fragment.listView.expandGroup(0);
            // expandedGroups maps each expanded group position to itself, matching the expand
            // listener.
            fragment.expandedGroups.put(0, 0);
            fragment.listView.expandGroup(1);
            fragment.expandedGroups.put(1, 1);
            // expandedCount is set to 3 here; the group expand and collapse listeners later
            // replace it with the map's size.
            fragment.expandedCount = 3;

        }
        // These views are hidden on every run, including runs where the adapter already existed
        // and nothing was built.
        fragment.loadingView.setVisibility(View.GONE);
        fragment.emptyView.setVisibility(View.GONE);
    }
}
