package com.pelvodex.market.util;

import android.content.Context;

/**
 * dp to pixels, under the two spellings the screens call.
 */
public class MMYScreenUtil {

	public static int dip2px(Context context, int dp) {
		return DensityUtil.dip2px(context, dp);
	}

	public static int dip2Px(Context context, int dp) {
		return DensityUtil.dip2px(context, dp);
	}
}
