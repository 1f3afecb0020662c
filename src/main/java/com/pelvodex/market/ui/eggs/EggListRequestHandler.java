/*
 * Receives the egg list response, parses it and hands the items to the fragment. Empty, status-0
 * and failing responses are reported through fragment messages. Every handled path clears
 * fragment.loading.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 金蛋列表请求处理
class EggListRequestHandler extends EggRequestListenerAdapter {

    final EggAreaFragment fragment;

    EggListRequestHandler(EggAreaFragment fragment, int requestType) {
        super(requestType);
        this.fragment = fragment;
    }

    @Override
    public void onEmpty() {
        fragment.loading = false;
        // An empty result sends message 3 with no payload, the same code a parse failure uses.
        fragment.sendDataMessage(3, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccess2(T result) {
        EggDebugLog.log("请求金蛋列表返回：" + result.toString());
        String data = null;
        // If the cast fails, data stays null, so message 3 then carries null text.
        try {
            data = (String) result;
            JSONObject json = new JSONObject(data);
            // Status 1 carries a "data" array, parsed as type 17 into NewsItem objects. Status 0
            // forwards the raw response text as message 4. Any other status only clears loading.
            int status = json.getInt("status");

            if (status == 1) {
                JSONArray array = json.getJSONArray("data");
                List<NewsItem> temp_list = (List<NewsItem>) JsonParser
                        .parseByType(array.toString().getBytes(), 17);
                EggDebugLog.log("解析后temp_list：" + temp_list.toString());
                fragment.onEggListLoaded(temp_list);
            } else if (status == 0) {
                // 通知UI线程
                fragment.sendMessageText(4, data);
            }
            fragment.loading = false;
        } catch (Exception e) {
            //错误消息
            fragment.sendMessageText(3, data);
            fragment.loading = false;
        }
    }
}
