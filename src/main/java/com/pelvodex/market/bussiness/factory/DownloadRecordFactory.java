/*
 * Builds a new DownloadRecordStore on each call and exposes it only through the AppDao interface.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.apps.DownloadRecordStore;

public class DownloadRecordFactory {

	public static AppDao create(Context context) {
		return new DownloadRecordStore(context);
	}

}
