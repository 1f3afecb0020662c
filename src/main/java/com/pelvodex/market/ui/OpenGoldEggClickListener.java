/*
 * Click listener that dismisses its dialog and then starts EggIntroduceGoldEggActivity. The intent
 * is built from the passed context but launched through the activity, so the context only supplies
 * the package for the target component.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.ui.eggs.EggIntroduceGoldEggActivity;

class OpenGoldEggClickListener implements View.OnClickListener{
	
	final MainFrameActivity activity;
	
	private final Dialog dialog;
	private final Context context;
	
	OpenGoldEggClickListener(MainFrameActivity activity,Dialog dialog,Context context){
		this.activity = activity;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(context,EggIntroduceGoldEggActivity.class);
		activity.startActivity(intent);
	}
}
