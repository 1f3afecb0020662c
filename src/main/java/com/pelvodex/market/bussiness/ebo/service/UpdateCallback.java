/*
 * Handles the version-check reply for an UpdateTask by copying the JSON update details into the
 * task and then calling its notifyUpdate; only type 2 shows a message when the reply is up to date
 * or fails to parse.
 */
package com.pelvodex.market.bussiness.ebo.service;

import com.pelvodex.market.bussiness.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * 异步请求更新版本处理
 */
class UpdateCallback implements ResponseCallback
{

	final UpdateAppService.UpdateTask owner;

	private final int type;

	UpdateCallback(UpdateAppService.UpdateTask updateTask, int type)
	{
		owner = updateTask;
		this.type = type;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public <T> void onSuccess(T t)
	{
		// A null reply is ignored, and no message is shown even for type 2.
		if (t != null)
		{
			try
			{
				String result = (String) t;

				if (result.equals("1"))
				{ // 已经是最新版本
					if (type == 2)
					{
						owner.service.showMessage(owner.upToDateText);
					}
				}
				else
				{
					// A missing key throws here and skips notifyUpdate, but fields already copied
					// keep their new values.
					JSONObject jsonObject = new JSONObject(result);
					owner.url = jsonObject.getString("url");
					owner.message = jsonObject.getString("message");
					owner.md5 = jsonObject.getString("md5");
					owner.smallTitle = jsonObject.getString("smalltitle");
					owner.bigTitle = jsonObject.getString("bigtitle");
					owner.notifyUpdate(type);
				}
			}
			catch (Exception e)
			{
				if (type == 2)
				{
					owner.service.showMessage(owner.networkErrorText);
				}
			}
		}
	}

	@Override
	public void onFailure(Throwable error)
	{
	}

}
