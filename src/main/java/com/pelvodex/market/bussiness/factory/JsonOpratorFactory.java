/*
 * Returns a newly constructed JsonBuilderImpl on every call, typed as JsonBuilderApiEbi, so each
 * call gets its own builder.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.ebi.JsonBuilderApiEbi;
import com.pelvodex.market.bussiness.ebo.JsonBuilderImpl;

/**
 * Json操作工厂
 */
public class JsonOpratorFactory {

	
	public static  JsonBuilderApiEbi createJsonBuilderFactory(){
		return new JsonBuilderImpl();
	}
}
