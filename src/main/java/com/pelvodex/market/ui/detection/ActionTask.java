/*
 * Runs one server-supplied check: marks its WorkItem running (state 1), waits two seconds, fetches
 * the item's URL, then marks it passed (2) or failed (3) from the JSON reply, refreshing the
 * activity's list after each change.
 */
package com.pelvodex.market.ui.detection;

import com.pelvodex.down.codec.Logger;
import com.pelvodex.http.api.HttpClient;
import com.pelvodex.http.factory.HttpClientFactory;

import org.json.JSONObject;

/**
 * 执行服务器下发的检测项
 */
public class ActionTask implements Runnable {

    public DetectionActivity activity = null;
    private WorkItem item = null;
    private String url = null;


    /**
     * 通过activity，WorkItem ，url 构造一个任务类
     */
    public ActionTask(DetectionActivity activity, WorkItem item, String url) {
        this.activity = activity;
        this.item = item;
        this.url = url;
    }

    private void logError(Exception e) {
        Logger.logError(this.getClass().toString(), e);
    }

    @Override
    public void run() {
        item.setState(1);
        activity.refreshList();
        HttpClient hc = HttpClientFactory.create(3);
        try {
            Thread.sleep(2000);
            byte[] data = hc.get(url);
            JSONObject json = new JSONObject(new String(data));
            // Only a reply whose "status" is 1 passes; any other status stores the raw reply as
            // the item's log, which a long click shows.
            if (json.getInt("status") == 1) {
                item.setState(2);
            } else {
                item.setLog(new String(data));
                item.setState(3);
            }
            activity.refreshList();
        } catch (Exception e) {
            item.setState(3);
            logError(e);
            e.printStackTrace();
        }
        activity.refreshList();
    }
}
