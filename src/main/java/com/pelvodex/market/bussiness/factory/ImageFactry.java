/*
 * Obtains the asynchronous image loader by passing the Context to
 * AsyncImageLoadApiImpl.getInstance instead of constructing one here.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;

/**
 * 获取异步图片加载接口
 */
public class ImageFactry {
	
	public static AsyncImageLoadApiEbi createImageApi(Context context){
		return AsyncImageLoadApiImpl.getInstance(context);
	}
}
