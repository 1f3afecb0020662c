/*
 * Constructs a new NotUpdateRecordsImpl around the given Context each time it is called, exposing
 * it only as the NotUpdateRecordsEbi interface.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.NotUpdateRecordsEbi;
import com.pelvodex.market.bussiness.ebo.NotUpdateRecordsImpl;

/**
 * 不想更新记录
 */
public class NotUpdateRecordsFactry {
	public static NotUpdateRecordsEbi createNotUpdateRecordsEbi(Context context){
		return new NotUpdateRecordsImpl(context);
	}
}
