/*
 * Shows the captured message as a Toast with LENGTH_LONG on the captured context when run.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.widget.Toast;

class ShowToastTask implements Runnable {
    final EggGetTask owner;
    private final Context context;
    private final String message;

    ShowToastTask(EggGetTask owner, Context context, String message) {
        this.owner = owner;
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a Looper, such as the main thread, so this task must
        // run on one.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
