/*
 * Two overloads of createEggHttpApi pick the product by signature. The no-argument form constructs
 * a fresh EggAsyncRequstImpl. The int form passes the type to EggRequestApiImpl.getInstance
 * instead of constructing anything.
 */
package com.pelvodex.market.bussiness.factory;

import com.pelvodex.market.bussiness.ebi.EggAsyncRequestApi;
import com.pelvodex.market.bussiness.ebi.RequestApi;
import com.pelvodex.market.bussiness.ebo.EggAsyncRequstImpl;
import com.pelvodex.market.bussiness.ebo.EggRequestApiImpl;

/**
 * Egg请求Api工厂
 */
public class EggHttpApiFactory {

	/**
	 * 创建一个异步HttpApi
	 * @return
	 */
	public static EggAsyncRequestApi createEggHttpApi(){
		
		return new EggAsyncRequstImpl();
	}
	
	/**
	 * 创建一个请求的接口
	 * @return
	 */
	public static RequestApi createEggHttpApi(int type){
		
		return EggRequestApiImpl.getInstance(type);
	}
}
