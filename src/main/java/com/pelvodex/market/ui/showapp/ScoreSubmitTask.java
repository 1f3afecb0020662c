/*
 * Posts the user's star rating for a news item to a given URL on whatever thread runs the task,
 * and reports the outcome to the activity's uiHandler. Every outcome is a Message with arg1 5;
 * arg2 is 1 for success and 2 for a null response, a non-1 result, or any exception. The form body
 * carries the activity's userRating as score and the item's news id as id, UTF-8 encoded. The
 * server reply is parsed as JSON, and its integer result field decides success.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;
import android.util.Log;

import com.pelvodex.market.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 提交评分任务
 */
class ScoreSubmitTask implements Runnable {
	private final String url;
	private final NewsItem item;
	final CopyOfShowAppActivity activity;      

	ScoreSubmitTask(CopyOfShowAppActivity activity,final String url, final NewsItem item) {
		this.activity = activity;
		this.url = url;
		this.item = item;
	}

	public void run() {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(this.url);
			BasicHttpParams params = new BasicHttpParams();

			// 添加post参数
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			// userRating is read when the thread runs, so the value sent is whatever the activity
			// holds at that moment, not at construction.
			nvps.add(new BasicNameValuePair("score", String.valueOf(activity.userRating)));// 评分
			nvps.add(new BasicNameValuePair("id", item.getNewsId()));// 文章id

			request.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			request.setParams(params);
			HttpResponse response = client.execute(request);
			if (response != null) {
				final String json = EntityUtils.toString(response.getEntity());
				JSONObject result = new JSONObject(json);
				// Only result == 1 counts as success; a missing or non-integer result field throws
				// JSONException, which the catch below also reports as failure.
				if (result.getInt("result") == 1) {// 提交成功
					Message msg = activity.uiHandler.obtainMessage();
					msg.arg1 = 5;
					msg.arg2 = 1;
					activity.uiHandler.sendMessage(msg);
				} else {// 提交不成功
					Message msg = activity.uiHandler.obtainMessage();
					msg.arg1 = 5;
					msg.arg2 = 2;
					activity.uiHandler.sendMessage(msg);
				}

				// 服务器返回的内容
				Log.i("pelvodex", "提交星星评分数据 :" + "服务器返回的内容 ->" + json);

			} else {
				Message msg = activity.uiHandler.obtainMessage();
				msg.arg1 = 5;
				msg.arg2 = 2;
				activity.uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			Log.e("pelvodex", "HttpResponse :" + e.getMessage());// 提交评分异常
			Message msg = activity.uiHandler.obtainMessage();
			msg.arg1 = 5;
			msg.arg2 = 2;
			activity.uiHandler.sendMessage(msg);
		} finally {
			// Shutting down the connection manager releases this client's connections on every
			// path, whether the post succeeded, failed or threw.
			client.getConnectionManager().shutdown();
		}
	}
}
