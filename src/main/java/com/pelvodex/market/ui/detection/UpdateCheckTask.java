/*
 * Checks for a market update by sending the phone's details in an asynchronous request, blocking
 * until UpdateCallback reports back, then marks the WorkItem passed or failed.
 */
package com.pelvodex.market.ui.detection;

import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.model.PhoneInfo;

import org.json.JSONObject;

/**
 * 检测市场更新
 */
public class UpdateCheckTask implements Runnable {


    public DetectionActivity activity = null;
    /**
     * Set by this task or by its callback, and read after the wait to choose state 3 or 2.
     */
    boolean failed = false;
    private WorkItem item = null;

    /**
     * 构造
     */
    public UpdateCheckTask(DetectionActivity activity, WorkItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        item.setState(1);
        activity.refreshList();
        // The monitor is held from before the request until wait releases it, so a callback on
        // another thread cannot notify before this thread is waiting.
        synchronized (this) {
        try {
            Thread.sleep(2000);
            PhoneInfo phoneInfo = new PhoneInfo(activity);
            String url = "https://update.appstore.example/update/";
            String name_one = "jsonmap";
            String[] names = {name_one};

            JSONObject json_1 = new JSONObject();
            String name_two = "androidlistalldata";
            json_1.put(name_two, phoneInfo.toJson());
            String[] values = {json_1.toString()};
            //异步请求
            EggRequestFactory.create().request(activity, url, names, values, 2, new UpdateCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
            // When building or sending the request throws, failed is already set and the wait is
            // skipped; an interrupt ends the wait with failed unchanged.
            try {
                if (!failed) wait();
            } catch (InterruptedException e) {

            }
        }
        if (failed) item.setState(3);
        else item.setState(2);
        activity.refreshList();
    }
}
