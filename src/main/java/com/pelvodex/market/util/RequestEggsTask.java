/*
 * Runnable that forwards its stored url, request keys and values, type, egg and user to
 * GoldenEggTask.addEggRequest when run. Unlike CheckEggsTask, the url comes from whoever builds
 * the task.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;

class RequestEggsTask implements Runnable {

    final GoldenEggTask owner;

	private final Context context;

	private final String url;

	private final String[] keys;

	private final String[] values;

	private final int type;

	private final NewsItem bean;

	private final UserInfo user;

	RequestEggsTask(GoldenEggTask owner, Context context, String url,
			String[] keys, String[] values, int type, NewsItem bean,
			UserInfo user) {
		super();
		this.owner = owner;
		this.context = context;
		this.url = url;
		this.keys = keys;
		this.values = values;
		this.type = type;
		this.bean = bean;
		this.user = user;
	}

	@Override
	public void run() {
		owner.addEggRequest(context, url, keys, values, type, bean, user);
	}

}
