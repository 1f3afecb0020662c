/*
 * Runnable that calls GoldenEggTask.showRetryDialog with its stored context, egg, package name and
 * flag when run, so that call can be posted to a handler.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

/**
 * 显示对话框
 */
class ShowEggStatusTask implements Runnable {

	private final NewsItem bean;

	private final String pkgName;

	private final Context context;

	private final boolean flag;

	ShowEggStatusTask(Context context, NewsItem bean, String pkgName, boolean flag) {
		super();
		this.context = context;
		this.bean = bean;
		this.pkgName = pkgName;
		this.flag = flag;
	}

	@Override
	public void run() {
		GoldenEggTask.showRetryDialog(context, bean, pkgName, flag);
	}
}
