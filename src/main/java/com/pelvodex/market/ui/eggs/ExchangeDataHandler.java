/*
 * Handles the prize list response for the exchange activity. The whole body is parsed as type 14
 * into GoldenEggBean items and passed to onPrizeListLoaded, after which status message 2 is sent.
 * Empty results and failures send message 3 tagged with the current tab, and failures carry an
 * error description. Every path clears prizeLoading.
 */
package com.pelvodex.market.ui.eggs;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.ui.eggs.exchange.GoldenEggBean;
import com.pelvodex.market.util.FileLogger;

import java.util.List;

class ExchangeDataHandler extends EggRequestListenerAdapter {

    final EggExchagePriceActivity activity;

    ExchangeDataHandler(EggExchagePriceActivity activity, int requestType) {
        super(requestType);
        this.activity = activity;
    }

    @Override
    public void onEmpty() {
        activity.prizeLoading = false;
        activity.sendDataMessageWithWhat(3, null, activity.currentTab);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccess2(T result) {
        try {
            String data = (String) result;
            FileLogger.debug("EggExchangePriceActivity", data);
            List<GoldenEggBean> temp_list = (List<GoldenEggBean>) JsonParser.parseByType(
                    data.getBytes(), 14);
            activity.onPrizeListLoaded(temp_list);
            activity.prizeLoading = false;
            activity.sendStatusMessage(2, 0);
        } catch (Exception e) {
            // The description holds the exception message, so it reads "null" when the exception
            // has none.
            String description = "出错啦! -> " + e.getMessage();
            activity.prizeLoading = false;
            activity.sendDataMessageWithWhat(3, description,
                    activity.currentTab);
        }
    }
}
