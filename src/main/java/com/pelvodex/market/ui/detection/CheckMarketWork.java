/*
 * Asks the update server whether the installed market is current and turns the reply into a
 * WorkItem state. run sends the PhoneModel JSON, nested under "androidlistalldata", as the
 * "jsonmap" parameter. The listener callbacks record the verdict in isNeedUpdate and set isDone
 * under this object's monitor, while run blocks in wait until isDone turns true. Any reply other
 * than the string "1" marks the item failed (3), and so do a request error or an exception while
 * building the request.
 */
package com.pelvodex.market.ui.detection;

import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.vo.PhoneModel;

import org.json.JSONObject;

/**
 * 检查是否是最新版本程序，服务器返回1为最新
 */
public class CheckMarketWork implements Runnable {

    public DetectionActivity context = null;
    private WorkItem wb = null;
    /**
     * Written by the request callbacks and read by run after the wait loop ends, so the callbacks
     * must set it before setting isDone.
     */
    private boolean isNeedUpdate = false;// 是否需要升级
    /**
     * Guarded by this object's monitor: the callbacks set it and notify, and run waits on it.
     */
    private boolean isDone = false;

    public CheckMarketWork(DetectionActivity context, WorkItem wb) {
        this.context = context;
        this.wb = wb;
    }

    @Override
    public void run() {
        wb.setState(1);
        context.notifyDataSetChanged();
        try {
            Thread.sleep(2000);
            PhoneModel model = new PhoneModel(context);
            JSONObject json = model.getJSONObject();
            String[] paramNames = {"jsonmap"};
            JSONObject jsonupdate = new JSONObject();
            jsonupdate.put("androidlistalldata", json);
            String[] paramValues = {jsonupdate.toString()};
            EggHttpApiFactory.createEggHttpApi().request(
                    context,
                    "http://update.market.example/update/",
                    paramNames,
                    paramValues,
                    2,
                    new RequestHttpListener() {
                        @Override
                        public void onRequestStart() {
                        }

                        @Override
                        public <T> void onRequestEnd(T result) {
                            try {
                                // A null result leaves isNeedUpdate false, so the item ends
                                // passed.
                                if (result != null) {
                                    // A result that is not a String throws ClassCastException,
                                    // which the catch below treats as needing an update.
                                    if (!((String) result).equals("1")) {
                                        isNeedUpdate = true;
                                    }
                                }
                            } catch (Exception e) {
                                isNeedUpdate = true;
                            }
                            synchronized (CheckMarketWork.this) {
                                isDone = true;
                                CheckMarketWork.this.notify();
                            }
                        }

                        @Override
                        public void onRequestError(Throwable t) {
                            isNeedUpdate = true;
                            synchronized (CheckMarketWork.this) {
                                isDone = true;
                                CheckMarketWork.this.notify();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            isNeedUpdate = true;
            // No notify is needed here because run has not reached its wait yet; the loop below
            // sees isDone already true and skips waiting.
            synchronized (this) {
                isDone = true;
            }
        }
        synchronized (this) {
            try {
                // isDone is rechecked in a loop so that a callback that fires before wait is
                // reached, or a spurious wakeup, cannot leave run stuck or cause it to report too
                // early.
                while (!isDone) {
                    this.wait();
                }
            } catch (InterruptedException e) {
            }
        }
        // If the wait is interrupted, the loop exits and the state is decided by whatever
        // isNeedUpdate holds at that moment.
        if (isNeedUpdate) {
            wb.setState(3);
        } else {
            wb.setState(2);
        }
        context.notifyDataSetChanged();
    }
}
