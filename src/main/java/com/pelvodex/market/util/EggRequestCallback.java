package com.pelvodex.market.util;

import android.content.Context;
import android.os.Handler;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.NewsItem;

import org.json.JSONObject;

/**
 * The server's answer to "may this app earn an egg" (the item's check URL). Status 1 starts the
 * download with the egg (state 1); 0 (server trouble), 2 (no egg) and 3 (already downloaded) show
 * their dialog with the server's message. A failed request or a reply that can't be read shows the
 * connection-error dialog with its default text and reports 3 to the handler.
 */
class EggRequestCallback extends EggRequestListenerAdapter {

	final EggDialogManager owner;
	private final NewsItem item;
	private final Handler handler;
	private final Context context;
	private final EggDialogManager.EggActionListener listener;

	EggRequestCallback(EggDialogManager owner, int loginType, NewsItem item, Handler handler, Context context,
			EggDialogManager.EggActionListener listener) {
		super(loginType);
		this.owner = owner;
		this.item = item;
		this.handler = handler;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onError(Throwable t) {
		fail(t);
	}

	@Override
	public void onEmpty() {
	}

	@Override
	public <T> void onSuccess2(T data) {
		try {
			JSONObject json = new JSONObject((String) data);
			final int state = json.getInt("status");
			if (state == 1) {
				item.setGoldenEggsDid(String.valueOf(json.getInt("did")));
				owner.requestInFlight = true;
				handler.post(new Runnable() {
					public void run() {
						owner.progressDialog.dismiss();
						ToastUtil.showShortToast(context, "开始下载了");
						listener.onAccept(1, item);
						owner.startDownloadIfReady(context, item, 1);
					}
				});
			} else if (state == 0 || state == 2 || state == 3) {
				final String message = json.getString("message");
				handler.post(new Runnable() {
					public void run() {
						owner.progressDialog.dismiss();
						if (state == 0) {
							owner.showDownloadSizeDialog(context, item, message, handler, listener);
						} else if (state == 2) {
							owner.showDownloadConfirmDialog(context, item, message, listener);
						} else {
							owner.showSizeWarningDialog(context, item, message, listener);
						}
					}
				});
			}
		} catch (Exception e) {
			fail(e);
		}
	}

	private void fail(Throwable t) {
		FileLogger.errorMessage("EggDialogManager", "egg check failed: " + t.getMessage());
		handler.post(new Runnable() {
			public void run() {
				owner.progressDialog.dismiss();
				owner.showDownloadSizeDialog(context, item, null, handler, listener);
			}
		});
		owner.postResult(3, t.getMessage(), handler);
	}
}
