/*
 * Click handler that first sends message 2 for GoldenEggTask's shared dialog through
 * sendDialogMessage, then starts EggExchagePriceActivity from the stored context.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggExchagePriceActivity;

/**
 * 兑换商品按钮
 */
class OpenExchangePriceClickListener2 implements View.OnClickListener {

	private final Context context;

	OpenExchangePriceClickListener2(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		GoldenEggTask.sendDialogMessage(2, GoldenEggTask.dialog);
		Intent intent = new Intent(context,
				EggExchagePriceActivity.class);
		context.startActivity(intent);
	}
}
