/*
 * Builds a new InstallRecordStore on each call and exposes it only through the AppItemDao
 * interface.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.apps.InstallRecordStore;

/***
 * 安装记录
 */
public class InstallRecordFactory {

	public static AppItemDao create(Context context) {
		return new InstallRecordStore(context);
	}

}
