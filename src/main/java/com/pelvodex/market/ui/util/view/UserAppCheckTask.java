/*
 * Looks up one package on the market API and reports the outcome through the view's handler. The
 * response is parsed as JSON. On status 1, the data field is parsed into items and the first item,
 * marked with state 1, goes to access$500. Any other status, or any exception, sends a state
 * message instead.
 */
package com.pelvodex.market.ui.util.view;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.network.client.HttpClientFactory;

class UserAppCheckTask implements Runnable {
    final PageUserAppListView outer;
    private final String packageName;

    UserAppCheckTask(PageUserAppListView view,String packageName) {
        this.outer = view;
        this.packageName = packageName;
    }

    public void run() {
        NewsItem info = null;
        try {
            byte[] buff = HttpClientFactory.getClient(1).get("http://api.market.example/v18/protocol.php?packagename=" + packageName);
            System.out.println("---------------------------------------------------------");
            System.out.println("http://api.market.example/v18/protocol.php?packagename=" + packageName);
            // The bytes are decoded with the platform default charset.
            String xmlData = new String(buff);
            Log.i("market"," 包名检索 返回的数据 " + xmlData);
            JSONObject messageResult = new JSONObject(xmlData);
            int stateCode = messageResult.getInt("status");
            if (stateCode == 1) {
                List<NewsItem> itemList = (List<NewsItem>)JsonParser.parseByType(messageResult.getString("data").getBytes(), 19);
                // An empty list makes get(0) throw, and that failure lands in the catch like any
                // other.
                info = (NewsItem)itemList.get(0);
                info.setState(1);
                PageUserAppListView.access$500(outer, info);
            }else{
                outer.handler.sendStateMessage(outer.handler, 1, 2);
            }

        } catch (Exception e) {
                outer.handler.sendStateMessage(outer.handler, 1, 3);
        }
        // This closing state message is sent after every path, whether the lookup succeeded or
        // failed.
        outer.handler.sendStateMessage(outer.handler, 1, 0);
    }
}
