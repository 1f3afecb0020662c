/*
 * Handles a failed request. It sets GoldenEggTask's static fields to a busy-server message, state
 * 3, result code 0 and this egg, and stores the error text prefixed with "onRequestError:" as
 * errorDetail. It then shows the result dialog with that detail and true as the last flag.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.model.NewsItem;

/**
 * 请求失败时
 */
class RequestErrorTask implements Runnable {

    final EggAddCallback owner;

	private final NewsItem bean;

	private final String error;
	

	RequestErrorTask(EggAddCallback owner, NewsItem bean, String error) {
		super();
		this.owner = owner;
		this.bean = bean;
		this.error = error;
	}

	@Override
	public void run() {
		GoldenEggTask.statusMessage = "服务器繁忙，获取金蛋失败，请稍后再试 。";
		GoldenEggTask.state = 3;
		GoldenEggTask.resultCode = 0;
		GoldenEggTask.currentEgg = bean;
		GoldenEggTask.errorDetail = "onRequestError:" + error;
		GoldenEggTask.showResultDialog(owner.task.getActivityContext(), bean,
				GoldenEggTask.statusMessage, 0, GoldenEggTask.errorDetail, true);
	}
}
