/*
 * Gets the installed-package utility by delegating to PackageUtilApiImlp.getInstance with the
 * caller's Context, so no object is constructed in this class.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebo.PackageUtilApiImlp;

/**
 * 查询已安装应用的接口（查询全部、可更新，卸载或安装-结合广播接口）
 */
public class PackageUtilApiEbiFactry {
	
	public static PackageUtilApiEbi createPackageUtilApi(Context context){
		
		return PackageUtilApiImlp.getInstance(context);
	}
}
