/*
 * Worker callable that lowers the calling thread to background priority, then runs
 * owner.doInBackground on the inherited params and returns its result through an unchecked cast.
 */
package com.pelvodex.market.util;

import android.os.Process;

class PriorityCallable<Params, Result> extends BackgroundTask.WorkerCallable<Params, Result> {

	final BackgroundTask owner;

    PriorityCallable(BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public Result call() throws Exception {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return (Result) owner.doInBackground(params);
    }
}
