/*
 * Runs on a worker thread to look up one package name on the store server. It then either opens
 * the app's detail page or reports failure back through PackageSearchAdapter.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

import com.pelvodex.net.http.HttpClientFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.json.JsonParser;

/**
 * 该线程用以在线获取APP信息
 * */
class PackageInfoFetcher implements Runnable{

	private final String packageName;
	final PackageSearchAdapter adapter;


	PackageInfoFetcher(PackageSearchAdapter adapter,String packageName){
		this.adapter= adapter;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		try {

			String url = "http://xmlso.appstore.example/v18/protocol.php?packagename=" + URLEncoder.encode(this.packageName, "UTF-8");
			byte[] jsonData = HttpClientFactory.create(1).fetch(url);

			String json = new String(jsonData);
			JSONObject jsonObject = new JSONObject(json);

			// A status of 1 means the package was found: the data string is parsed and the first
			// item is opened. Any other status posts result 2. Any exception, including a network
			// error or an empty list, posts result 3.
			if(jsonObject.getInt("status")== 1){
				String detail = jsonObject.getString("data");
				List<NewsItem> list = (List<NewsItem>)JsonParser.parseByType(detail.getBytes(),19);
				NewsItem item = list.get(0);
				adapter.openAppDetail(item);
			}else{
				adapter.postResult(14, 2);
			}

		} catch (Exception e) {
			adapter.postResult(14, 3);
		}
	}
}
