/*
 * Declares a store of NewsItem records: single and bulk insert, query by a selection and value,
 * update, delete, count, and sorted and favorite listings.
 */
package com.pelvodex.market.bussiness.api;

import com.pelvodex.market.model.NewsItem;

import java.util.List;

public interface AppDao {
	long insert(NewsItem item);

	long insertAll(NewsItem... items);

	List<NewsItem> getAll();

	List<NewsItem> query(String selection, String value);

	int delete(NewsItem item);

	List<NewsItem> getAllSorted();

	NewsItem update (NewsItem item);

	List<NewsItem> getFavorites();

	int count();

}
