/*
 * Request listener that reloads the golden-egg list and then redraws one exchange button. Errors
 * and empty replies are reported to the adapter as message 3. An error also closes progress and
 * refreshes the button; an empty reply does neither. A successful reply is parsed as JSON and may
 * replace the shared list.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Button;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.util.FileLogger;

import java.util.List;

import org.json.JSONObject;

/**
 * 请求金蛋列表，完成后更新金蛋页按钮状态
 *
 */
class LoadGoldenEggTask extends EggRequestListenerAdapter {
    final EggExpandableGoldenEggsAdapter adapter;
    private final Button button;
    private final NewsItem egg;

    LoadGoldenEggTask(EggExpandableGoldenEggsAdapter adapter, int event, Button button, NewsItem egg) {
        super(event);
        this.adapter = adapter;
        this.button = button;
        this.egg = egg;
    }

    @Override
    public void onError(Throwable error) {
        // error.getMessage() may be null and is sent as is, before the base class handles the
        // error.
        adapter.sendObjectMessage(3, error.getMessage());//get game list error
        adapter.progressDialog.dismiss();
        adapter.refreshExchangeButton(button, egg);
        super.onError(error);
    }

    @Override
    public void onEmpty() {
        // Progress stays open here; only message 3 with a null bundle is sent.
        adapter.sendBundleMessage(3, null);//get game list empty
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void onSuccess2(T t) {
        try {

            // The reply must be a String holding a JSON object with an int "status"; anything else
            // goes to the catch.
            String result = (String) t;
            JSONObject rootJSONObject = new JSONObject(result);
            int status = rootJSONObject.getInt("status");
            // Only status 1 replaces the shared EggUserCenterFragment.eggList, parsed as type 14
            // from the data bytes. Any status then closes progress and refreshes the button.
            if (status == 1) {
                // json转列表 并赋值
                EggUserCenterFragment.eggList = (List<NewsItem>) JsonParser.parseByType(
                        rootJSONObject.getString("data").getBytes(), 14);
            }
            adapter.progressDialog.dismiss();

            adapter.refreshExchangeButton(button, egg);

        } catch (Exception e) {
            // A failure skips both the progress dismiss and the button refresh; only message 3
            // with the exception text is sent.
            FileLogger.errorMessage("EggExpandableGoldenEggAdapter", e.getMessage());
            adapter.sendObjectMessage(3, e.getMessage());//get game list error
        }
    }
}
