/*
 * Receives a batch of MyAppInfo results and whether more remain.
 */
package com.pelvodex.market.bussiness.api;

import com.pelvodex.market.model.MyAppInfo;

import java.util.List;

public interface ListCallback {

	public void onResult(List<MyAppInfo> result, boolean hasMore);
}
