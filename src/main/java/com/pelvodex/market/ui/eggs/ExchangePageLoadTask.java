/*
 * Runnable that shows a page of prizes. The first run creates an EggExchangeAdapter from the list
 * and makes the activity the scroll listener; later runs append each prize to that adapter. Each
 * run then shows the list, hides the loading view and logs the page step.
 */
package com.pelvodex.market.ui.eggs;

import android.view.View;

import com.pelvodex.market.ui.eggs.exchange.EggExchangeAdapter;
import com.pelvodex.market.ui.eggs.exchange.GoldenEggBean;
import com.pelvodex.market.util.FileLogger;

import java.util.List;

class ExchangePageLoadTask implements Runnable {

	final EggExchagePriceActivity activity;
	private final List list;

	ExchangePageLoadTask(EggExchagePriceActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	/**
	 * 奖品列表已经加载
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// 第一次构建列表
		if (activity.prizeAdapter == null) {
			activity.prizeAdapter = new EggExchangeAdapter(activity, list);
			activity.listView.setAdapter(activity.prizeAdapter);
			// 设置滚动侦听
			activity.listView.setOnScrollListener(activity);
		} else {
			// 下一页&刷新加载完，追加数据后再刷新
			for (GoldenEggBean prize : (List<GoldenEggBean>) list) {
				activity.prizeAdapter.add(prize);
			}
		}
		activity.listView.setVisibility(View.VISIBLE);
		activity.loadingView.setVisibility(View.GONE);

		FileLogger.info("EggExchangePriceActivity", "奖品页数加一");
		// prizeCurrentPage advances once per run, even when the delivered list is empty.
		activity.prizeCurrentPage++;

	}

}
