/*
 * Fetches the server's list of extra checks, marking its WorkItem running, then passed once the
 * reply parses as JSON, or failed on any error.
 */
package com.pelvodex.market.ui.detection;

import com.pelvodex.http.api.HttpClient;
import com.pelvodex.http.factory.HttpClientFactory;

import org.json.JSONObject;

/**
 * 服务器端的检测
 */
class ServerCheckTask implements Runnable {

    final DetectionActivity activity;
    private final WorkItem item;

    /**
     * 构造函数，需要一个Activity和一个WorkItem对象
     */
    ServerCheckTask(DetectionActivity activity, WorkItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        item.setState(1);
        activity.refreshList();
        try {
            HttpClient hc = HttpClientFactory.create(3);
            byte[] data = hc.get("http://xml.appstore.example/v18/checkuserinfo/checkitem.php");
            JSONObject json = new JSONObject(new String(data));
            // A "submit" value of 1 flags the activity as submitted; a missing key throws and
            // fails the item.
            if (json.getInt("submit") == 1) activity.submitted = true;
            // Appends the items two seconds later on the list view's thread; on failure nothing is
            // posted, so runChecks is not reached through this path.
            activity.listview.postDelayed(new AddItemsTask(this, json), 2000);
            item.setState(2);
        } catch (Exception e) {
            item.setState(3);
            e.printStackTrace();
        }
        activity.refreshList();
    }
}
