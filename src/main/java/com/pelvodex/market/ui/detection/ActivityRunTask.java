/*
 * Lets the activity's report submission be handed to a thread or view as a Runnable.
 */
package com.pelvodex.market.ui.detection;

/**
 * activity执行任务
 */
class ActivityRunTask implements Runnable {

    final DetectionActivity activity;

    ActivityRunTask(DetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitReport();
    }
}
