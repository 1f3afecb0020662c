/*
 * Chooses between two SearchPackageApiEbi implementations by an int type, each obtained from its
 * own static getInstance with the caller's Context.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.ebo.SearchPackageApiImlp;
import com.pelvodex.market.bussiness.ebo.SearchPackageApiJavaImlp;

/**
 * 获取安装数据的接口
 */
public class SearchPackageApiEbiFactry {
	/**
	 * 获取安装数据的接口，type为1时使用SearchPackageApiImlp，其余使用SearchPackageApiJavaImlp
	 * @param context
	 * @return
	 */
	public static SearchPackageApiEbi createSearchPackageApi(Context context,int type){
		// Only type 1 selects SearchPackageApiImlp. Type 0 and any other value, including
		// negatives, fall through to SearchPackageApiJavaImlp, so an unknown type still returns an
		// implementation.
		switch(type){
		case 0 :
			return SearchPackageApiJavaImlp.getInstance(context);
		case 1 :
			return SearchPackageApiImlp.getInstance(context);
			default :
			return SearchPackageApiJavaImlp.getInstance(context);
		}
	}
	
	
}
