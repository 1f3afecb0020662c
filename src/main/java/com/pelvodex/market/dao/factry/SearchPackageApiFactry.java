/*
 * Maps a number to a package search implementation; the class is package-private, so outside code
 * reaches it through DataLayerFactry.
 */
package com.pelvodex.market.dao.factry;

import android.content.Context;

import com.pelvodex.market.dao.dao.SearchPackageApi;
import com.pelvodex.market.dao.impl.SearchPackageApiImlp;
import com.pelvodex.market.dao.impl.SearchPackageApiJavaImpl;

class SearchPackageApiFactry {

	 public static  SearchPackageApi createSearchPackageApi(Context context,int num){
        switch (num) {
		case 0:
			return SearchPackageApiJavaImpl.getInstance();
		case 1:
			return SearchPackageApiImlp.getInstance();
		// Unknown numbers fall back to the Java-only implementation, the same one as 0.
		default:
			return SearchPackageApiJavaImpl.getInstance();
		}
    }
	
}
