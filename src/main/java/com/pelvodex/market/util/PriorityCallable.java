package com.pelvodex.market.util;

import android.os.Process;

class PriorityCallable extends BackgroundTask.WorkerCallable {

	final BackgroundTask owner;

    PriorityCallable(BackgroundTask owner) {
        this.owner = owner;
    }

    @Override
    public Object call() throws Exception {
        // Lowers this worker's priority before doInBackground so background work yields to the UI
        // thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return owner.doInBackground(mParams);
    }
}
