/*
 * Declares a store of MyAppInfo records: insert, delete, existence check by key, and full or
 * sorted listing.
 */
package com.pelvodex.market.bussiness.api;

import com.pelvodex.market.model.MyAppInfo;

import java.util.List;

public interface ItemDao {

	long insert(MyAppInfo item);

	List<MyAppInfo> getAll();

	boolean exists(String key);

	long delete(MyAppInfo item);

	List<MyAppInfo> getAllSorted();
}
