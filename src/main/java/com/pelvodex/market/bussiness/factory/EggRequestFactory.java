/*
 * Builds a new EggRequestSender on each call, exposed only as a PostRequester.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.api.PostRequester;
import com.pelvodex.market.bussiness.apps.EggRequestSender;

public class EggRequestFactory {

	public static PostRequester create() {
		return new EggRequestSender();
	}

}
