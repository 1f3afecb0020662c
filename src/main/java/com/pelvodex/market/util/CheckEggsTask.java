/*
 * Runnable that, when run, makes GoldenEggTask send an add-egg request to a fixed check endpoint,
 * passing along the keys, values, type, egg and user it was built with; all request handling lives
 * in GoldenEggTask.addEggRequest.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;

/**
 * 检测最新金蛋状态
 */
class CheckEggsTask implements Runnable {

    final GoldenEggTask owner;

	private final Context context;

	private final String[] keys;

	private final String[] values;

	private final int type;

	private final NewsItem bean;

	private final UserInfo user;

	CheckEggsTask(GoldenEggTask owner, Context context, String[] keys,
			String[] values, int type, NewsItem bean, UserInfo user) {
		super();
		this.owner = owner;
		this.context = context;
		this.keys = keys;
		this.values = values;
		this.type = type;
		this.bean = bean;
		this.user = user;
	}

	@Override
	public void run() {
		owner.addEggRequest(context, "http://eggserver.example/v19/getchecked.php", keys, values, type,
				bean, user);
	}

}
