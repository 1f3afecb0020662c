/*
 * Parses a comments response string with JsonParser type code 22 and hands the resulting list to
 * the fragment's handler in a message with arg1 9. The list therefore reaches the UI through the
 * handler's thread rather than the callback's.
 */
package com.pelvodex.market.ui.showapp;

import android.os.Message;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

import java.util.List;

/**
 * 请求评论后解析回调函数
 *
 */
class CommentsResultCallback extends EmptyResultCallback {
	final CommentsFragment fragment;

	CommentsResultCallback(CommentsFragment holder) {
		super();
		this.fragment = holder;
	}

	@Override
	public <T> void onSuccess(T json) {
		try {
			String str = (String) json;
			List items = (List) JsonParser
					.parseByType(str.getBytes(), 22);
			// 提交更新
			Message msg = fragment.handler.obtainMessage();
			msg.arg1 = 9;
			msg.obj = items;
			// Reached only when parsing succeeds; on a null response, a non-string result or any
			// parse exception, the error is logged and no message is sent.
			fragment.handler.sendMessage(msg);
		} catch (NullPointerException e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		} catch (Exception e) {
			FileLogger.errorMessage("ShowAppActivity", e.getMessage());
		}
	}
}
