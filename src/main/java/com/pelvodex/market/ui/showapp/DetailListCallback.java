/*
 * Parses a comment list response with JsonParser type code 22 into the fragment's comments field,
 * then signals the fragment's handler with arg1 3.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

import java.util.ArrayList;

/**
 * 加载评论列表回调
 *
 */
class DetailListCallback extends EmptyResultCallback {
	final DetailsFragment fragment;

	DetailListCallback(DetailsFragment holder) {
		super();
		this.fragment = holder;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			// The cast throws if the parser returns another type; that and any parse failure leave
			// comments at its old value.
			fragment.comments = (ArrayList) JsonParser.parseByType(str.getBytes(), 22);
		} catch (NullPointerException e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		} catch (Exception e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		}

		// 自动更新UI
		Message msg = fragment.handler.obtainMessage();
		// Sent whether or not parsing succeeded.
		msg.arg1 = 3;
		fragment.handler.sendMessage(msg);
	}
}
