package com.pelvodex.market.util;

import android.content.Context;

/**
 * Converts dp to pixels with the screen's density, and reads the screen's width.
 */
public class DensityUtil {

	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
