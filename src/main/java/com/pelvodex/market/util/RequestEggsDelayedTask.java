/*
 * Runnable posted by EggGetTask2.requestAddEggs to its main-looper handler. When run, it hands the
 * stored url, parameters, egg and user to owner.requestEggs, which sends the request with an
 * AddEggResultCallback.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;

/**
 * 发送加金蛋请求
 */
class RequestEggsDelayedTask implements Runnable{

    final EggGetTask2 owner;

	private final Context context;
	
	private final NewsItem bean;
	
	private final UserInfo user;
	
	private final String url;

	private final String[] keys;
	
	private final String[] values;

	RequestEggsDelayedTask(EggGetTask2 owner, Context context, String url,
			String[] keys, String[] values, NewsItem bean, UserInfo user) {
		super();
		this.owner = owner;
		this.context = context;
		this.url = url;
		this.keys = keys;
		this.values = values;
		this.bean = bean;
		this.user = user;
	}

	@Override
	public void run() {
		owner.requestEggs(context, url, keys, values, bean, user);
	}
	
}
