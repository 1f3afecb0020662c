package com.pelvodex.market.ui.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler that the screens extend: they dispatch on arg1. The sending helpers are
 * MessageSender's, under the names the callers use.
 */
public class MHandler extends MessageSender {

    public MHandler(Looper looper) {
        super(looper);
    }

    public void sendMessage(Handler handler, int arg1, int arg2) {
        sendToHandler(handler, arg1, arg2);
    }

    public void sendMessage(Handler handler, int arg1, Object obj) {
        sendToHandler(handler, arg1, obj);
    }
}
