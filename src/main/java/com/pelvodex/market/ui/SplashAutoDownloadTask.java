/*
 * Decides how long the splash screen stays and schedules its close. Only in reward mode does it
 * read a bundled auto-download list. If the first app is not yet marked done, it binds the
 * download service, puts "downlaod" in the intent's choose extra and lengthens the wait. When the
 * delay ends, SplashFinishTask opens the main frame on the main thread.
 */
package com.pelvodex.market.ui;

import android.os.Handler;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.GoldenEggText;
import com.pelvodex.market.util.PreferenceStore;

class SplashAutoDownloadTask implements Runnable {
	final SplashActivity activity;
	SplashAutoDownloadTask(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		int delay;
		if (GoldenEggText.getCurrentMode() == GoldenEggText.MODE_REWARD) {
			// The wait is 3000 ms and becomes 8000 ms only once a download is set up. Any
			// exception while reading the list leaves it at 3000 ms.
			delay = 3000;
			try {
				InputStream inputStream = activity.getResources().openRawResource(R.raw.auto_down);
				byte[] bytebuff = CacheManager.getInstance().loadBytesFromStream(inputStream);
				JSONObject jsonObject = new JSONObject(new String(bytebuff));
				byte[] applist = jsonObject.getString("data").getBytes();
				List<NewsItem> autoDownList = (List<NewsItem>) JsonParser.parseByType(applist, 19);
				if (autoDownList!=null&&autoDownList.size()>0) {
					NewsItem newsItem = autoDownList.get(0);
					String newsId = newsItem.getNewsId();
					// For news id 42 the flag key is "42_auto_down", and a missing key counts as
					// not downloaded.
					final boolean isDownloaded = PreferenceStore.getInstance(activity)
						.getBoolean(newsId + "_auto_down", false);
					if (!isDownloaded) {
						activity.bindDownService();
						delay = 8000;
						activity.getIntent().putExtra("choose", "downlaod");
					}
				}
			} catch (Exception e) {
				activity.logError(e);
			}
		} else {
			delay = 3000;
		}
		new Handler(activity.getMainLooper()).postDelayed(new SplashFinishTask(this), delay);
	}
	
}
