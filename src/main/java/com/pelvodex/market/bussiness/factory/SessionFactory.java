/*
 * Returns UpdateManager.getInstance as an AppListLoader; it takes no arguments.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.api.AppListLoader;
import com.pelvodex.market.bussiness.ebo.image.UpdateManager;

public class SessionFactory{
	public static AppListLoader get(){
		return UpdateManager.getInstance();
	}
}
