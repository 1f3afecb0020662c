/*
 * Maps four request interfaces to their implementations, building a new object on every call and
 * passing the integer type to its constructor unchanged. Callers depend only on the interfaces, so
 * changing an implementation means changing just the matching method here; for example,
 * createAdapter(4) gives a new HttpRequestService built with 4.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.api.Downloader;
import com.pelvodex.market.bussiness.api.GenericRequester;
import com.pelvodex.market.bussiness.api.RequestSender;
import com.pelvodex.market.bussiness.api.SignatureBuilder;
import com.pelvodex.market.bussiness.apps.CacheLoader;
import com.pelvodex.market.bussiness.apps.HttpFormClient;
import com.pelvodex.market.bussiness.ebo.image.DataRequester;
import com.pelvodex.market.bussiness.ebo.image.HttpRequestService;

/**
 * 请求Factory
 */
public class RequestFactory {

	public static RequestSender createAdapter(int type) {
		return new HttpRequestService(type);
	}

	public static GenericRequester createQueue(int type) {
		return new CacheLoader(type);
	}

	public static Downloader createRecordHandler(int type) {
		return new DataRequester(type);
	}

	public static SignatureBuilder createResponseTask(int type) {
		return new HttpFormClient(type);
	}

}
