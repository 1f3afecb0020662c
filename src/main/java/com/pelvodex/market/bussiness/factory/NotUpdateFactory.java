/*
 * Builds a new NotUpdateStore on each call, exposed only as an ItemDao.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.ItemDao;
import com.pelvodex.market.bussiness.apps.NotUpdateStore;

public class NotUpdateFactory {

	public static ItemDao create(Context context) {
		return new NotUpdateStore(context);
	}

}
