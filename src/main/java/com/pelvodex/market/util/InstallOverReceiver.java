/*
 * Relays the system package-added broadcast as an app broadcast with action LIEBAO_INSTALL,
 * carrying the installed package's bare name in the "liebao_package" extra.
 */
package com.pelvodex.market.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.util.LogUtils;

/**
 *
 * 对安装完成广播做监听
 */
public class InstallOverReceiver extends BroadcastReceiver {

    private String install_action="android.intent.action.PACKAGE_ADDED" ;
    private final static int PACKAGE_NAME_START_INDEX=8 ;
    public static final String LIEBAO_INSTALL="com.pelvodex.market.util.liebao.install";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(" 猎豹   安装完成");
        if(intent==null){
            return ;
        }
        if(intent.getAction().equals(install_action)){
            String packageName=intent.getDataString();
            // The data string has the form "package:com.example.app". Dropping the 8 characters of
            // "package:" leaves the name, and the length check skips a string with nothing after
            // that prefix.
            if(packageName!=null&&packageName.length()>PACKAGE_NAME_START_INDEX){
                Intent liebaoIntent=new Intent(LIEBAO_INSTALL);
                packageName=packageName.substring(PACKAGE_NAME_START_INDEX);
                liebaoIntent.putExtra("liebao_package",packageName);
                context.sendBroadcast(liebaoIntent);
            }
        }
    }
}
