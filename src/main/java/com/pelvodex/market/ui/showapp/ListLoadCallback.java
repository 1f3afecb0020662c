/*
 * Parses a comment list response with type code 22 into the activity's commentList. It calls
 * CopyOfShowAppActivity.onCommentsLoaded with the refresh flag on every path, so loading completes
 * even when the response cannot be read.
 */
package com.pelvodex.market.ui.showapp;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;

/**
 * 加载列表后解析回调
 *
 */
class ListLoadCallback extends EmptyResultCallback {
	final CopyOfShowAppActivity activity;
	/**
	 * Passed through unchanged to onCommentsLoaded.
	 */
	private final boolean refresh;

	ListLoadCallback(CopyOfShowAppActivity activity, boolean refresh) {
		super();
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			activity.commentList = (ArrayList) JsonParser.parseByType(
					str.getBytes(), 22);
			CopyOfShowAppActivity.onCommentsLoaded(activity, refresh);
		} catch (NullPointerException e) {
			// On failure commentList keeps its previous value because the assignment never ran,
			// and onCommentsLoaded runs before the error is logged.
			CopyOfShowAppActivity.onCommentsLoaded(activity, refresh);
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		} catch (Exception e) {
			CopyOfShowAppActivity.onCommentsLoaded(activity, refresh);
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		}
	}
}
