/*
 * Handles the retry button built in GoldenEggTask.showRetryDialog. It dismisses the shared dialog
 * through the handler, broadcasts a request to close the add-egg activity, clears the item's
 * package key in the cache provider and runs the egg state check again for that package.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

/**
 * 金蛋弹窗
 */
class RetryEggClickListener2 implements View.OnClickListener {
	private final NewsItem egg;
	private final Context context;
	
	RetryEggClickListener2(Context context, NewsItem egg) {
		this.context = context;
		this.egg = egg;
	}

	@Override
	public void onClick(View v) {
        GoldenEggTask.sendDialogMessage(2, GoldenEggTask.dialog);
		context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
		
        CacheProviderFactory.create(context).clearKey(context, egg.getPname());
        EggRequestManager.getInstance().checkEggsState(context, egg.getPname());
	}
	
}
