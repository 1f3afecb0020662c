/*
 * A single click handler serves every item of the page popup menu. It compares the clicked view by
 * identity with the six stored views, runs the matching activity action, and then dismisses the
 * popup even when no view matches.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;

class PopupMenuClickListener implements View.OnClickListener {
	final MainHttpSpecialActivity activity;
	private final View homeButton;
	private final  View refreshButton;
	private final  View forwardButton;
	private final  View firstPageButton;
	private final  View backButton;
	private final  View copyButton;
	private final  PopupWindow popup;

	PopupMenuClickListener(MainHttpSpecialActivity activity, View homeButton, View refreshButton,
			View forwardButton, View firstPageButton, View backButton, View copyButton, PopupWindow popup){
		this.activity = activity;
		this.homeButton = homeButton;
		this.refreshButton = refreshButton;
		this.forwardButton = forwardButton;
		this.firstPageButton = firstPageButton;
		this.backButton = backButton;
		this.copyButton = copyButton;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// Actions follow the stored views, not their names: homeButton, refreshButton and
		// forwardButton trigger shareWeixinFriend, shareWeixinTimeline and shareImage in that
		// order.
		if (homeButton == v) {
			activity.shareWeixinFriend();
		} else if (refreshButton == v) {	
			activity.shareWeixinTimeline();
		} else if (forwardButton == v) {
					
			activity.shareImage();
		} else if (firstPageButton == v) {
			// firstPageButton reloads the activity's lastUrl.
			activity.loadPage(activity.lastUrl);
		} else if (backButton == v) {
			// Steps back in the WebView history when possible. Otherwise it toasts that this is
			// already the first page.
			if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.toast("这已经是第一页。不能后退了哦~");
            }
		} else if (copyButton == v) {
			// Copies the activity's title and url, joined by two spaces, to the clipboard and
			// confirms with a toast.
			ClipboardManager cmb = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(activity.title + "  " + activity.url);
			activity.toast("复制成功，您可以粘贴到任何地方了。");
		}
		popup.dismiss();
	}
}
