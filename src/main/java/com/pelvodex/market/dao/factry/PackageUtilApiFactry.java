/*
 * Static factory that returns whatever PackageUtilApiImlp.getInstance gives for the supplied
 * context.
 */
package com.pelvodex.market.dao.factry;

import android.content.Context;

import com.pelvodex.market.dao.dao.PackageUtilApi;
import com.pelvodex.market.dao.impl.PackageUtilApiImlp;

public class PackageUtilApiFactry {

	/**
	 * 构造一个帮助类对象{@link PackageUtilApiImlp PackageUtilApiImlp}
	 * @return
	 */
	public static PackageUtilApi createPackageUtilApi(Context context){
		return PackageUtilApiImlp.getInstance(context);
	}
	
}
