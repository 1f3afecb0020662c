/*
 * Handles the server reply to a token request. A JSON object with status 1 and a non-blank token
 * is stored in preferences and in the token file, set on the manager's UserInfo, and that UserInfo
 * is then saved. Blank replies and other statuses are ignored, and JSON errors are logged.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class TokenResponseCallback extends EmptyResultCallback
{
	final TokenManager manager;
	private final Context context;

	TokenResponseCallback(TokenManager manager, Context context)
	{
		this.manager = manager;
		this.context = context;
	}

	@Override
	public <T> void onSuccess(T result) {
		try {
			String res = (String) result;
			manager.logDebug("蚂蚁码数据：" + result);
			if ((res == null) || (res.trim().length() <= 0)) {
				return;
			}

			JSONObject jsonObj = new JSONObject(res);
			// A missing status field throws JSONException, which the catch below logs.
			int status = jsonObj.getInt("status");
			if (status == 1) {
				String token = jsonObj.getString("token");
				if ((token != null) && (token.trim().length() > 0)) {
					// Preferences first, then the file, then UserInfo, which saveToStore persists.
					TokenManager.storeToken(manager, token, context);
					TokenManager.storeTokenFile(manager, token, manager.dataDir);
					manager.settings.setExtra(token);
					UserInfo.getInstance(context);
					UserInfo.saveToStore(context, manager.settings);
				}
			}
		}
		catch (JSONException e) {
			FileLogger.errorMessage("MMYKeyManager", e.getMessage());
		}
	}
}
