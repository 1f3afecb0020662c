/*
 * Constructs a new FileApiImpl for the given Context on each call, returned as FileApiEbi.
 */
package com.pelvodex.market.bussiness.factory;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.FileApiEbi;
import com.pelvodex.market.bussiness.ebo.FileApiImpl;

public class FileApiFactory {
	public static FileApiEbi createFileApiEbi(Context context){
		return new FileApiImpl(context);
	}
}
