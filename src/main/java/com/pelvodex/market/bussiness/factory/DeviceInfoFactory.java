/*
 * Supplies an UpdateChecker by returning RootShell.getInstance for the given context.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.api.UpdateChecker;
import com.pelvodex.market.bussiness.apps.RootShell;

public class DeviceInfoFactory {

	public static UpdateChecker create(Context context) {
		return RootShell.getInstance(context);
	}
}
