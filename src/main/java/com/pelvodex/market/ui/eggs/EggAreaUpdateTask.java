/*
 * Builds the three-group egg area list on the first run and shows it. Each app from appInfos goes
 * into a group based on its group type and its install, status and egg fields. Empty groups then
 * get a placeholder, the third group is sorted, and the adapter is attached with all groups
 * expanded. Later runs, once adapter is set, only hide the loading and empty views.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.ui.eggs.exchange.EggAreaAdapter;
import com.pelvodex.market.ui.eggs.exchange.EggLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EggAreaUpdateTask implements java.lang.Runnable {
	final EggAreaFragment fragment;
	/**
	 * A raw list whose items are cast to AppInfo; when selectedKey is non-empty it must hold at
	 * least one item, since item 0 is flagged.
	 */
	private final List appInfos;

	EggAreaUpdateTask(EggAreaFragment fragment, List appInfos) {
		this.fragment=fragment;
		this.appInfos=appInfos;
	}

	@Override
	public void run() {
		// 仅在尚未创建适配器时填充数据
		if (fragment.adapter == null) {
			// 存在指定的应用时标记第一项
			if (fragment.selectedKey != null
					&& !fragment.selectedKey.equals("")) {
				((AppInfo) appInfos.get(0)).setFlag(1);
			}

			// Existing titles or groups are kept and appended to; new ones are created only when
			// they are missing or empty.
			if (fragment.groupTitles == null || fragment.groupTitles.size() < 1) {
				fragment.groupTitles = new ArrayList<String>();
				fragment.groupTitles.add("可下载获取金蛋");
				fragment.groupTitles.add("可做深度任务");
				fragment.groupTitles.add("曾下载过的");
			}
			if (fragment.groups == null || fragment.groups.size() < 1) {
				fragment.groups = new ArrayList<List<AppInfo>>();
				fragment.groups.add(new ArrayList<AppInfo>());
				fragment.groups.add(new ArrayList<AppInfo>());
				fragment.groups.add(new ArrayList<AppInfo>());
			}

			for (AppInfo ai : (List<AppInfo>) appInfos) {
				EggLog.log(ai.getLogInfo());
			}
			for (AppInfo appInfo : (List<AppInfo>) appInfos) {
				/*
				 * 判断应用的归属分组. 1.可下载 2.可做深度任务 3.曾下载
				 */
				if (appInfo.getGroupType() == 0) {
					// 第一个面板(可下载区域)
					EggLog.log(appInfo.getName() + " 上边  ");
					// Example: installFlag 1 or status 100 fails this test. The app then stays in
					// group 0 only if isInstalledOrNotEgg is false and status is not 100;
					// otherwise it goes to group 2.
					if ((appInfo.getInstallFlag() != 1)
							&& (appInfo.getStatus() != 100)) {
						fragment.groups.get(0).add(appInfo);
					} else {
						// 不满足条件的应用从上边移动到下边的曾下载面板
						if (!fragment.isInstalledOrNotEgg(fragment.getMyActivity(), appInfo)
								&& appInfo.getStatus() != 100) {
							fragment.groups.get(0).add(appInfo);
						} else {
							EggLog.log(appInfo.getName() + " 已经安装或非金蛋应用  从上边移动到下边");
							fragment.groups.get(0).remove(appInfo);
							fragment.groups.get(2).add(appInfo);
						}
					}
				} else if (appInfo.getGroupType() == 1) {
					// Group type 1 apps with no eggs left land in group 2, which matches the click
					// listener opening JobActivity only for eggFlag 1 and eggCount above 0.
					if (appInfo.getEggFlag() == 1
							&& (appInfo.getEggCount() > 0)) {
						EggLog.log(appInfo.getName() + " 中间");
						fragment.groups.get(1)
								.add(appInfo);
					} else {
						EggLog.log(appInfo.getName() + " 编辑误操作 从中间移动到下边");
						fragment.groups.get(2)
								.add(appInfo);
					}
				} else if (appInfo.getGroupType() == 2) {
					EggLog.log(appInfo.getName() + " 下边");
					fragment.groups.get(2).add(appInfo);
				} else {
					EggLog.log(appInfo.getName() + " 下边");
					fragment.groups.get(2)
							.add(appInfo);
				}
			}
			// 处理面板为空的情况
			int gss=fragment.groups.size();
			for (int i = 0; i < gss; i++) {
				int gsssize = fragment.groups.get(i)
						.size();
				if (gsssize == 0) {
					// A placeholder with key "default" keeps every group non-empty; the click
					// listener ignores rows with this key.
					AppInfo ai = new AppInfo();
					ai.setKey("default");
					fragment.groups.get(i).add(ai);
				}
			}

			Collections.sort(fragment.groups.get(2),
					new EggAreaSortComparator(EggAreaUpdateTask.this));

			fragment.adapter = new EggAreaAdapter(
					fragment.getMyActivity(),
					fragment.groupTitles, fragment.groups);
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.listView.setAdapter(fragment.adapter);
			fragment.listView.setOnScrollListener(fragment);

			// 初始化的时候展开全部分组
			fragment.listView.expandGroup(0);
			// Each expandGroup call is mirrored into expandedGroups by hand, and expandedCount is
			// set to match the three entries.
			fragment.expandedGroups.put(0, 0);

			fragment.listView.expandGroup(1);
			fragment.expandedGroups.put(1, 1);

			fragment.listView.expandGroup(2);
			fragment.expandedGroups.put(2, 2);
			fragment.expandedCount = 3;
		}
		// 隐藏加载和空视图
		fragment.loadingView.setVisibility(View.GONE);
		fragment.emptyView.setVisibility(View.GONE);
	}
}
