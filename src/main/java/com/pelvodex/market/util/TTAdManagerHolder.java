package com.pelvodex.market.util;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands the splash screen the ad SDK's manager.
 */
public class TTAdManagerHolder {

	public static TTAdManager getInstance(Context context) {
		return TTAdSdk.getAdManager();
	}
}
