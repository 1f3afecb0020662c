/*
 * Returns the device ID from TelephonyManager, or null when it is missing, too short or all zeros.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelvodex.market.util.LogCat;

/**
 * 获取Imei的工具类
 *
 */
public class ImeiUtil {
	public static String getImei(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei;//设备号
		imei = tm.getDeviceId();
		LogCat.i("PhoneModel", "获取到的 imei =  "+imei);
		// A trimmed value of 10 characters or fewer is rejected; 11 or more passes unless it
		// equals the fifteen-zero string.
		if(imei == null || imei.trim().length() <=10 || imei.trim().equals("000000000000000")){
			return null;
		}
		return imei;
	}

}
