/*
 * Runs each not-yet-run item's action in list order on the calling thread, then posts
 * UpdateViewTask to the list view to show the finished screen.
 */
package com.pelvodex.market.ui.detection;

class RunItemsTask implements Runnable {
    final DetectionActivity activity;

    RunItemsTask(DetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int count = activity.adapter.getCount();
        for (int i = 0; i < count; i++) {
            WorkItem item = activity.adapter.getItem(i);
            // Once item 0 has failed, no remaining pending item runs.
            if (item.getState() == 0 &&
                    activity.adapter.getItem(0).getState() != 3) {
                item.getAction().run();
            }
        }
        activity.listview.post(new UpdateViewTask(this));
    }
}
