/*
 * Opens the app detail screen for a tapped list item, handing it the item the adapter returns for
 * that position.
 */
package com.pelvodex.market.ui.gamecenter.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

class NowhotItemClickListener implements AdapterView.OnItemClickListener {
	final NowhotContentView owner;

	NowhotItemClickListener(NowhotContentView paramNowhot_content_view) {
		this.owner = paramNowhot_content_view;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// A null item, for example from an adapter that returns null for that position, is ignored
		// and no screen opens.
		NewsItem localNews = (NewsItem) paramAdapterView
				.getItemAtPosition(paramInt);
		if (localNews != null) {
			// The list must be created with an Activity context; the cast below fails otherwise.
			Intent localIntent = new Intent();
			localIntent.setClass(paramAdapterView.getContext(), ShowAppActivity.class);
			localIntent.addFlags(67108864);
			// The receiving screen reads the item back under the key "news", so that key must stay
			// in step with it.
			localIntent.putExtra("news", localNews);
			((Activity) paramAdapterView.getContext()).startActivity(localIntent);
		}
	}
}
