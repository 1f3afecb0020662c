/*
 * Handles the exchange-list reply for requestExchangeCode. A successful reply with status 1
 * replaces EggUserCenterFragment.eggList with the parsed data, and every successful reply then
 * posts DialogRetryTask to the handler, which dismisses the progress dialog and shows the
 * not-logged-in prompt. On error the same steps run directly, after reporting code 3.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;

import java.util.List;

import org.json.JSONObject;

class EggExchangeCallback extends EggRequestListenerAdapter {

	final EggDialogManager owner;
	private final NewsItem order;
	private final Context context;
	private final Handler handler;
	private final EggDialogManager.EggActionListener listener;

	EggExchangeCallback(final EggDialogManager eggDialogManager, final int exchList,
			final Handler handler, final Context context,
			final NewsItem order, final EggDialogManager.EggActionListener listener) {
		super(exchList);
		this.owner = eggDialogManager;
		this.handler = handler;
		this.context = context;
		this.order = order;
		this.listener = listener;
	}

	@Override
	public void onError(Throwable t) {
		// Reports code 3 with the error text, then dismisses and re-prompts on the calling thread
		// instead of posting to the handler.
		this.owner.postResult(3, t.getMessage(), this.handler);
		this.owner.progressDialog.dismiss();
		this.owner.showNotLoginDialog(this.context, this.order,
				this.listener);
	}

	@Override
	public void onEmpty() {

	}

	@Override
	public <T> void onSuccess2(T t) {
		try {
			String response = (String) t;
			JSONObject jsonObject = new JSONObject(response);
			// Any other status keeps the previous list; a parse or cast failure is logged and
			// reported as code 3, and the prompt is still posted afterwards.
			if(jsonObject.getInt("status") == 1){
				EggUserCenterFragment.eggList = (List) JsonParser.parseByType(jsonObject.getString("data").getBytes(), 
						14);
			}
		} catch (Exception e) {
			FileLogger.errorMessage(
					"EggExpandableGoldenEggAdapter", e.getMessage());
			this.owner.postResult(3, e.getMessage(), this.handler);
		}
		this.handler.post(new DialogRetryTask(this, context, order, listener));
	}
}
