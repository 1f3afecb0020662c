package com.pelvodex.market.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 消息发送辅助类
 *
 */
public class MessageSender extends Handler {

    /**
     * Messages built here go to the handler passed in, not to this one, so they are handled on
     * that handler's looper.
     */
    public MessageSender(Looper looper) {
        super(looper);
    }

    /**
     * 发送消息
     *
     * @param handler 接收消息的handler
     * @param arg1    消息码
     * @param arg2    消息码
     */
    public void sendToHandler(Handler handler, int arg1, int arg2) {
        // obj is left null.
        sendToHandler(handler, arg1, arg2, null);
    }

    /**
     * 发送消息
     *
     * @param handler 接收消息的handler
     * @param arg1    消息码
     * @param arg2    消息码
     * @param obj     消息对象
     */
    public void sendToHandler(Handler handler, int arg1, int arg2, Object obj) {
        Message message = handler.obtainMessage();
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * 发送消息
     *
     * @param handler 接收消息的handler
     * @param arg1    消息码
     * @param obj     消息对象
     */
    public void sendToHandler(Handler handler, int arg1, Object obj) {
        // arg2 is fixed at 0.
        sendToHandler(handler, arg1, 0, obj);
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
