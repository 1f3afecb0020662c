/*
 * Handles the egg-status reply. On status 1 it parses the data array into a list, refreshes the
 * stored egg states, checks whether the list changed and broadcasts mmy_prompt_egg with that flag.
 * Any other status does nothing.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.json.JSONObject;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.util.FileLogger;

/**
 * 金蛋状态请求的回调 .
 * 
 *
 */
class EggSyncCallback extends EggRequestListenerAdapter {
	private final Context context;

	EggSyncCallback(int emptyId, Context context) {
		super(emptyId);
		this.context = context;
	}

	@Override
	public void onEmpty() {

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onSuccess2(T result) {
		try {
			FileLogger.debug("DEVTAG", (String) result);
			String data = (String) result;
			// 成功逻辑的请求的结果
			JSONObject ob = new JSONObject(data);
			int status = ob.getInt("status");
			if (status == 1) {
				// 解析返回的列表并更新金蛋状态
				String json = ob.getJSONArray("data").toString();
				// The array is turned back into text and its bytes are handed to JsonParser with
				// type 17. The list comes back untyped.
				List list = (List) JsonParser.parseByType(
						json.getBytes(), 17);
				EggListManager.refreshEggStates(context, list);
				// 列表是否有变化
				boolean isChange = EggListManager.hasEggListChanged(list);
				// 发送状态广播
				Intent broadIntent = new Intent("mmy_prompt_egg");
				broadIntent.putExtra("isChange", isChange);
				context.sendBroadcast(broadIntent);
			}
		} catch (Exception e) {
			// Any failure, including a non-String result or a missing key, is logged and
			// swallowed, and the broadcast is then skipped.
			EggListManager.logError(e);
		}
	}

}
