/*
 * Runnable that shows a page of exchange records. The first run creates an ExchangeLogAdapter from
 * the list and sets the activity as scroll listener; later runs append each record to that
 * adapter. Each run then shows the list and hides the loading view.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

import com.pelvodex.market.ui.eggs.exchange.ExchangeLogAdapter;
import com.pelvodex.market.ui.eggs.exchange.ExchangeRecord;

import java.util.List;

class ExchangeListAppendTask implements Runnable {
	final EggExchagePriceActivity activity;

	private final List list;

	ExchangeListAppendTask(EggExchagePriceActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		if (activity.buyAdapter == null) {
			// 第一次构建列表
			activity.buyAdapter = new ExchangeLogAdapter(activity, list);
			activity.listView.setAdapter(activity.buyAdapter);
			// 设置滚动侦听
			activity.listView.setOnScrollListener(activity);
		} else {
			// 下一页&刷新加载完，追加数据后再刷新
			for (ExchangeRecord record : (List<ExchangeRecord>) list) {
				activity.buyAdapter.add(record);
			}
		}
		activity.listView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);
		// The page count advances once per run, even for an empty list; for example, 1 becomes 2
		// after the first load.
		activity.buyCurrentPage++;
	}
}
