/*
 * Loads the egg area data into the fragment, empties the view when the data fails the fragment's
 * check, and otherwise starts the icon task on a new thread.
 */
package com.pelvodex.market.ui.eggs;

/**
 * 消蛋专区数据刷新任务
 */
class EggAreaRefreshTask implements Runnable {
	EggAreaRefreshTask(EggAreaFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void run() {
		// 获取专区数据
		fragment.areaData = fragment.getAreaData();

		// 数据无效时以空数据更新视图
		if (!fragment.isValid(fragment.areaData)) {
			fragment.updateView(null, 0);
		}
		// 启动图标任务
		if (fragment.iconTask == null && fragment.isValid(fragment.areaData)) {
			// Skipped while iconTask is already set, so a later refresh does not start a second
			// icon task for the same fragment.
			fragment.iconTask = fragment.new EggAreaIconTask();
			fragment.running = false;
			new Thread(fragment.iconTask).start();
		}
	}

	/**
	 * 消蛋关联
	 */
	final EggAreaFragment fragment;
}
