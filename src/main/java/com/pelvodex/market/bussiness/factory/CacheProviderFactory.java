/*
 * Supplies the CacheManager by returning whatever AppManager.getInstance gives for the context.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.apps.AppManager;

public class CacheProviderFactory {

	public static CacheManager create(Context context) {
		return AppManager.getInstance(context);
	}

}
