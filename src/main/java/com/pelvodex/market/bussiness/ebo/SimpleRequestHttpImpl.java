/*
 * Fetches a URL as a String, with optional post keys and values, through an HttpApi that the
 * constructor picks once by connection type.
 */
package com.pelvodex.market.bussiness.ebo;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.SimpleRequestHttpEbi;
import com.pelvodex.market.util.LogCat;

public class SimpleRequestHttpImpl implements SimpleRequestHttpEbi {

	private HttpApi httpApi = null;

	public SimpleRequestHttpImpl(int connection_Type) {

		httpApi = HttpApiFactory.getHttpApi(connection_Type);

	}

	@Override
	public String request(String url, String[] postData_Key, String[] value) {

		String result = null;

		try {
			// Any exception is logged and turned into null, so a caller cannot tell a failed
			// request from one whose body came back null.
			result = httpApi.getUrlContentString(url, postData_Key, value);
		} catch (Exception e) {
			logError(e);
			return null;
		}

		return result;

	}

	/**
	 * 打印信息
	 * 
	 * @param message
	 */
	private void logInfo(String message) {
			LogCat.i(this.getClass().toString(), message);
	}

	/**
	 * 打印异常
	 * 
	 * @param e
	 */
	private void logError(Throwable e) {
			LogCat.e(this.getClass().toString(), e);
	}

}
