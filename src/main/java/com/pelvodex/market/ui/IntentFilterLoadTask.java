/*
 * Loads an app by id for the intent-filter activity and fills a NewsItem from the JSON reply. UI
 * work is passed to the activity's message handler through small Runnable classes. Every path
 * starts the splash screen and then shows the detail page after a delay. Any exception is logged
 * and turned into the error task.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import org.json.JSONObject;

import com.pelvodex.net.http.HttpClientFactory;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;

class IntentFilterLoadTask implements Runnable {
	final IntentFilterActivity activity;
	private final String appId;
	private final ProgressDialog progressDialog;
	IntentFilterLoadTask(IntentFilterActivity activity, String appId,
			ProgressDialog progressDialog) {
		this.activity = activity;
		this.appId = appId;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		try {
			final String url = "http://xml.appmarket.example/v18/content.php?id="
					+ appId;
			byte[] content = HttpClientFactory.create(1)
					.fetch(url);
			// new String decodes the reply with the platform default charset.
			final String json = new String(content);
			final NewsItem newsItem = new NewsItem();
			newsItem.setNewsId(appId);
			JsonParser.fillSoftDetail(new JSONObject(json), newsItem);
			if (newsItem != null) {
				// A null MainFrameActivity.appContext is taken to mean the market is not running
				// yet. The splash gets 6000 ms before the detail page opens, and the dialog stays
				// up until then.
				if (MainFrameActivity.appContext == null) {
					Intent intent = new Intent(activity, SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.logDebug("先启动电子市场");
					activity.messageHandler.postDelayed(new IntentFilterShowAppTask(this, progressDialog, newsItem),
							6000L);
				} else {
					// Here the dialog is dismissed at once, and the detail page follows after 1000
					// ms.
					activity.messageHandler.post(new IntentFilterDismissTask(this, progressDialog));
					Intent intent = new Intent(activity, SplashActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					activity.messageHandler.postDelayed(new IntentFilterShowAppLaterTask(this, progressDialog, newsItem),
							1000L);
				}
			} else {
				activity.messageHandler.post(new IntentFilterNotFoundTask(this, progressDialog));
			}
		} catch (Exception e) {
			// Any failure, whether in the network, the JSON or the parser, ends in the same
			// not-found message.
			activity.logError(e);
			activity.messageHandler.post(new IntentFilterErrorTask(this, progressDialog));
		}
	}
	
}
