/*
 * Builds a WorkItem with an ActionTask for each entry of the server's "item" array, appends each
 * to the activity's list, then starts the checks through runChecks.
 */
package com.pelvodex.market.ui.detection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 将服务器返回的数据追加到列表的末尾
 */
class AddItemsTask implements Runnable {
    final ServerCheckTask parent;
    private final JSONObject json;

    /**
     * 构造函数
     */
    AddItemsTask(ServerCheckTask serverCheckTask, JSONObject json) {
        parent = serverCheckTask;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONArray array = json.getJSONArray("item");
            int count = parent.activity.adapter.getCount();
            for (int i = 0; i < array.length(); i++) {
                WorkItem item = new WorkItem();
                // Ids continue after the rows already shown, so with 4 rows and 3 entries the new
                // ids are 4, 5 and 6.
                item.setId(i + count);
                JSONObject json_value = array.getJSONObject(i);
                item.setTitle(json_value.getString("name"));
                ActionTask task = new ActionTask(
                        parent.activity, item, json_value.getString("action"));
                item.setAction(task);
                parent.activity.adapter.add(item);
                parent.activity.listview.setSelection(parent.activity.adapter
                        .getCount());
            }
            parent.activity.refreshList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the array is missing or malformed, so the checks still start with
        // whatever was added.
        parent.activity.runChecks();
    }
}
