/*
 * Supplies the AsyncChceckUpdateApi by delegating to AsyncCheckUpdateImpl.getInstance rather than
 * constructing a new object on each call.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.ebi.AsyncChceckUpdateApi;
import com.pelvodex.market.bussiness.ebo.async.AsyncCheckUpdateImpl;

public class ChceckUpdateFactory {
	
	public static AsyncChceckUpdateApi createAsyncChceckUpdateApi() {
		
		return AsyncCheckUpdateImpl.getInstance();
	}
}
