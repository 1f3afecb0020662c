/*
 * Builds a new DownloadRecordsImpl bound to the caller's Context on every call, exposed only
 * through the DownloadRecordsEbi interface.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebo.DownloadRecordsImpl;

/**
 * 下载记录
 */
public class DownloadRecordsFactry {
	public static DownloadRecordsEbi createDownloadRecordsEbi(Context context){
		return new DownloadRecordsImpl(context);
	}
}
