package com.pelvodex.market.util;

import android.content.Context;

/**
 * The one fact that some screens read under this name; AppUtils has the rest.
 */
public class AppUtil {

	public static String getPhoneImei(Context context) {
		return AppUtils.getPhoneImei(context);
	}
}
