/*
 * Supplies the RootApiEbi implementation through RootApiImpl.getInstance(context) rather than
 * creating a new object per call.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.RootApiEbi;
import com.pelvodex.market.bussiness.ebo.RootApiImpl;

/**
 * root模版操作接口
 */
public class RootApiEbiFactory {
	public static RootApiEbi createRootApiEbi(Context context){
		return RootApiImpl.getInstance(context);
	}
}
