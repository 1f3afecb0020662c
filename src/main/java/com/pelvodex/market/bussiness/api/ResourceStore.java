/*
 * Declares per-Context access to an input stream and a cache directory, and clearing that cache.
 */
package com.pelvodex.market.bussiness.api;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

public interface ResourceStore {

	InputStream openStream(Context context);

	File getCacheDir(Context context);

	void clearCache(Context context);
}
