/*
 * Click handler that sends message 2 for GoldenEggTask's shared dialog and then stops
 * MMYEggGetService. The intent is built from MainFrameActivity.appContext, while stopService is
 * called on the stored context.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.MainFrameActivity;

class StopEggServiceClickListener implements View.OnClickListener {

	private final Context context;

	StopEggServiceClickListener(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		GoldenEggTask
				.sendDialogMessage(2, GoldenEggTask.dialog);
		context.stopService(new Intent(
				MainFrameActivity.appContext,
				MMYEggGetService.class));
	}

}
