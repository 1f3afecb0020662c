/*
 * Returns ImageLoader.getInstance; the full package name avoids a clash with the imported
 * interface of the same simple name.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.ImageLoader;

public class ExtraFactory {

	public static ImageLoader create(Context context) {
		return com.pelvodex.market.bussiness.ebo.image.ImageLoader.getInstance(context);
	}
}
