/*
 * Static entry points that give the logic layer its data objects. The database DAOs come from
 * DatabaseFactory, the image API from ImageApiImpl.getInstance, and a package search
 * implementation is chosen by a number.
 */
package com.pelvodex.market.dao.factry;

import android.content.Context;

import com.pelvodex.market.dao.dao.ImageApi;
import com.pelvodex.market.dao.dao.SearchPackageApi;
import com.pelvodex.market.dao.db.dao.DatabaseImageDao;
import com.pelvodex.market.dao.db.dao.DatabaseNewsDao;
import com.pelvodex.market.dao.db.factory.DatabaseFactory;
import com.pelvodex.market.dao.impl.ImageApiImpl;

/**
 * 这个类是专门为逻辑层提供对象的。
 */
public class DataLayerFactry {

	/**
	 * 创建数据库
	 * @param context
	 */
	public static DatabaseNewsDao createNewsDatabase(Context context, String databaseName) {
		return DatabaseFactory.createNewsDatabase(context, databaseName);
	}
	
	/**
	 * 创建图片数据库
	 * @param context
	 * @param databaseName
	 * @return
	 */
	public static DatabaseImageDao createImageDatabase(Context context, String databaseName) {
		return DatabaseFactory.createImageDatabase(context, databaseName);
	}
	
	/**
	 * 创建处理图片的对象
	 * @param context
	 * @return
	 */
	public static ImageApi createImageApie(Context context){
		return ImageApiImpl.getInstance(context);
	}

    /**
     * Passes num through to SearchPackageApiFactry, which is package-private, so this method is
     * how code outside the package picks an implementation.
     */
    public static SearchPackageApi createSearchPackageApi(Context context,int num){
       return SearchPackageApiFactry.createSearchPackageApi(context,num); 
    }
}
