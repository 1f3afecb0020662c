/*
 * Adapts the signature-building interface onto an HTTP client: buildSign passes the URL and the
 * parallel name and value arrays to the client's request call and returns its string. Any
 * exception is written to the file log and null is returned instead.
 */
package com.pelvodex.market.bussiness.apps;

import com.pelvodex.http.client.HttpClient;
import com.pelvodex.http.factory.HttpClientFactory;
import com.pelvodex.market.bussiness.api.SignatureBuilder;
import com.pelvodex.market.util.FileLogger;

/**
 * Http表单接口实现
 */
public class HttpFormClient implements SignatureBuilder {

	private HttpClient client = null;
	
	public HttpFormClient(int output) {
		client = HttpClientFactory.create(output);
	}
	
	@Override
	public String buildSign(String url, String[] names, String[] values) {

		String res = null;
		
		try {
			res = client.request(url, names, values);
		} catch (Exception ex) {
			logError(ex);
		}
		
		return res;
	}

	private void logError(Throwable ex) {
		
		FileLogger.error(getClass().toString(), ex);
	}
}
