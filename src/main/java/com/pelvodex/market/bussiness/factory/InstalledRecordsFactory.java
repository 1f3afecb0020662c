/*
 * Creates a fresh InstalledRecordsImpl for the supplied Context on each call, typed as
 * InstalledRecordsEbi so callers depend only on the interface.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.bussiness.ebo.InstalledRecordsImpl;

/**
 * 已装应用工厂类
 */
public class InstalledRecordsFactory {
	public static InstalledRecordsEbi createInstallRecordsImpl(Context context){
		return new InstalledRecordsImpl(context);
	}
}
