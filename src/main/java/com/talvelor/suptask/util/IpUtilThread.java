package com.talvelor.suptask.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvodex.market.ui.util.IPAddressUtil;

/**
 * Looks up the phone's address and keeps it as xip, which the SDK's requests send.
 */
public class IpUtilThread extends Thread {

    private final Context context;

    public IpUtilThread(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        String ip = IPAddressUtil.GetNetIp();
        if (!TextUtils.isEmpty(ip)) {
            SharedPerferenceUtil.getInstance(context).putString("xip", ip);
        }
    }
}
