/*
 * Looks up an app by package name on the server. Depending on the action string, it opens the
 * app's detail page or broadcasts a search jump that carries the app. It reports to the fragment's
 * handler with codes 1 at start, 2 when status is not 1 and 3 on any exception, then 4 in every
 * case.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

import com.pelvodex.net.http.HttpClientFactory;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;

class MainFocusFetchTask implements Runnable {
	final MainFocusFragment fragment;
	private final String packageName;
	private final String action;
	MainFocusFetchTask(MainFocusFragment fragment, String packageName, String action) {
		this.fragment = fragment;
		this.packageName = packageName;
		this.action = action;
	}
	
	@Override
	public void run() {
		try{
			fragment.sendMessage(fragment.messageHandler, 1);
			final byte[] content = HttpClientFactory.create(1).fetch(
					"http://xmlso.appmarket.example/v18/protocol.php?packagename=" + packageName);
			final String jsonString = new String(content);
			final JSONObject json = new JSONObject(jsonString);
			if(json.getInt("status") == 1){
				final byte[] data = json.getString("data").getBytes();
				// Only the first parsed item is used; an empty list throws and is reported as code
				// 3.
				NewsItem item = ((List<NewsItem>)JsonParser.parseByType(data, 19)).get(0);
				// Other action values do nothing, and a null action throws and ends as code 3.
				if(action.equals("details")){
					fragment.openAppDetail(item);
				}else if(action.equals("search")){
					Intent intent = new Intent("mmy_choose_jump");
					intent.putExtra("jumpType", 107);
					intent.putExtra("list", item);				
					fragment.getMyActivity().sendBroadcast(intent);
				}
			}else{
				fragment.sendMessage(fragment.messageHandler, 2);
			}
		}catch (Exception e) {
			fragment.sendMessage(fragment.messageHandler, 3);
		}
		// Sits outside the try, so code 4 follows success, a bad status and an exception alike.
		fragment.sendMessage(fragment.messageHandler, 4);
	}

}
