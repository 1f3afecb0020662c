/*
 * Picks the LocalAppScanner implementation from a flag. A flag of 1 selects LocalAppRepository,
 * while 0 and every other value select LocalAppStore; each comes from its getInstance with the
 * context.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.LocalAppScanner;
import com.pelvodex.market.bussiness.apps.LocalAppRepository;
import com.pelvodex.market.bussiness.apps.LocalAppStore;

public class StorageFactory {

	public static LocalAppScanner create(Context context, int flag) {
		LocalAppScanner manager = null;
		switch (flag) {
			case 0:
				manager = LocalAppStore.getInstance(context);
				break;
			case 1:
				manager = LocalAppRepository.getInstance(context);
				break;
			default:
				manager = LocalAppStore.getInstance(context);
				break;
		}
		return manager;
	}

}
