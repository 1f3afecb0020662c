/*
 * Turns the related-item list into the fragment's albumIds array. It collects each item's album
 * app id, puts the current album id in the middle, removes duplicates and stores the result as an
 * array.
 */
package com.pelvodex.market.ui;

import java.util.ArrayList;
import java.util.List;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.ListUtils;
import com.pelvodex.market.model.NewsItem;

class SpecialTagsCallback extends EmptyResultCallback {
	final SpecialDetailedFragment fragment;
	SpecialTagsCallback(SpecialDetailedFragment fragment) {
		this.fragment = fragment;
	}
	@SuppressWarnings("unchecked") @Override
	public <T> void onSuccess(T result) {
		if (result != null) {
			List<NewsItem> relateList = (List<NewsItem>) result;
			int count = relateList.size();
			List<String> rawAppIds = new ArrayList<String>(count);
			for (int i = 0; i < count; i++) {
				rawAppIds.add(relateList.get(i).getAlbum().getAppId());
			}
			// the current album goes into the middle of the related ones
			rawAppIds.add(rawAppIds.size() / 2, fragment.currentAlbumId);
			ListUtils.removeDuplicates(rawAppIds);
			int idCount = rawAppIds.size();
			String[] appIds = new String[idCount];
			for (int i = 0; i < idCount; i++) {
				appIds[i] = rawAppIds.get(i);
			}
			// albumIds is replaced only when a result arrives; a null result leaves the previous
			// array in place.
			fragment.albumIds = appIds;
		}
		super.onSuccess(result);
	}
}
