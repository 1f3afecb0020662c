/*
 * Worker thread that fetches one content record using the intent's id extra and parses the JSON
 * into a NewsItem. It then posts a DownloadStartTask to the main looper, which starts the download
 * and switches tabs.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Handler;

import com.pelvodex.market.bussiness.parser.AppJsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.net.http.HttpClientFactory;

import org.json.JSONObject;

class ContentFetchThread extends Thread {
	final MainFrameActivity activity;
	private final Intent intent;

	ContentFetchThread(MainFrameActivity activity, Intent intent){
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		try {
			String id = intent.getStringExtra("id");
			String link = "http://xml.appmarket.example/v18/content.php?id=" + id;

			// The GET blocks, which is why this runs on its own thread rather than the UI thread.
			String str = new String(HttpClientFactory.create(1).get(link));
			activity.logDebug(str);
			JSONObject obj = new JSONObject(str);
			
			NewsItem bean2 = new NewsItem();
			bean2.setId(id);
			// 对传递过来的json进行解析
			AppJsonParser.parse(obj, bean2);
			// Polls every 500 ms until CommonUtil.appSettings is set, because DownloadStartTask
			// uses it directly on the main thread.
			while (CommonUtil.appSettings == null) {
				Thread.sleep(500);
			}
			// 在主线程中开始下载
			new Handler(activity.getMainLooper()).post(new DownloadStartTask(this, bean2));
		} catch (Exception e2) {
			// A failure in fetching, parsing or waiting is only logged, and then no download task
			// is posted.
			activity.logError(e2);
		}
		super.run();
	}
}
