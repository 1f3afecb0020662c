/*
 * Creates HTTP request helpers, each returned behind its interface so callers never name the
 * implementation class. Every method passes its int version unchanged to the constructor of a new
 * implementation object. Repeated calls therefore never share an instance, and a caller that wants
 * one shared helper must keep the returned reference itself. Nothing here checks the version
 * value.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.SimpleRequestHttpEbi;
import com.pelvodex.market.bussiness.ebo.RequestJSONApiEbiImpl;
import com.pelvodex.market.bussiness.ebo.SimpleRequestHttpImpl;
import com.pelvodex.market.bussiness.ebo.async.AsycnHttpApiEbiImpl;
import com.pelvodex.market.bussiness.ebo.async.AsyncRequestListJSONApiEbiImpl;

/**
 * http请求的工厂
 */
public class HttpApiFactry {
	
	/**
	 * 创建一个异步http请求
	 * @return
	 */
	public static AsycnRequestApiEbi createHttpApiEbi(int version){
		
		return new AsycnHttpApiEbiImpl(version);
	}
	
	/**
	 * 获取JSON请求接口
	 * @return
	 */
	public static RequestListJSONApiEbi createRequestJSONApiEbi(int version){
		
		return new RequestJSONApiEbiImpl(version);
	}
	
	/**
	 * 创建一个异步的请求
	 * @param version
	 * @return
	 */
	public static AsyncRequestListJSONApiEbi createAsyncRequestListJSONApiEbi(int version){
		
		return new AsyncRequestListJSONApiEbiImpl(version);
	}
	/**
	 * 创建一个简单的request 请求网络接口
	 * @param version
	 * @return
	 */
	public static SimpleRequestHttpEbi createSimpleRequestHttpEbi(int version){
		
		return new SimpleRequestHttpImpl(version);
	}
}
