/*
 * Sets GoldenEggTask's static status to the not-logged-in message, with state 3, result code 3 and
 * this egg as current. It then shows that result dialog with type 3 on the owner's activity
 * context.
 */
package com.pelvodex.market.util;

import com.pelvodex.market.model.NewsItem;

/**
 * 未登录时
 */
class NotLoggedInTask2 implements Runnable {

    final GoldenEggTask owner;

	private final NewsItem bean;

	NotLoggedInTask2(GoldenEggTask owner, NewsItem bean) {
		super();
		this.owner = owner;
		this.bean = bean;
	}

	@Override
	public void run() {
		GoldenEggTask.statusMessage = "亲，您还未登录呢，无法获取金蛋哦~";
		GoldenEggTask.state = 3;
		GoldenEggTask.currentEgg = bean;
		GoldenEggTask.resultCode = 3;
		GoldenEggTask.showResultDialog(owner.getActivityContext(), bean,
				GoldenEggTask.statusMessage, 3, null, false);
	}
}
