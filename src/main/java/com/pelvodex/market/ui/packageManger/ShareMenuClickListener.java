/*
 * Click listener shared by all buttons of a share popup. It compares the clicked view by identity
 * against the six buttons given to the constructor, runs the matching fragment action, and then
 * dismisses the popup. Refresh, back and copy act on the left web view when currentPosition is 1
 * and on the right one when it is 2.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 菜单按钮的点击监听类。分享按钮进行页面分享；刷新/返回按钮对当前页面做出相应操作；
 * 复制链接按钮把链接复制到粘贴板。最后收起弹出窗口。
 */
@SuppressWarnings("deprecation")
class ShareMenuClickListener implements View.OnClickListener {
	
	final MpkAppFragment fragment;
	private final View wechatFriendButton;
	private final View wechatMomentsButton;
	private final View shareButton;
	private final View refreshButton;
	private final View backButton;
	private final View copyLinkButton;
	private final PopupWindow popupWindow;
	
	ShareMenuClickListener(MpkAppFragment fragment, View wechatFriendButton, View wechatMomentsButton, View shareButton,
			View refreshButton, View backButton, View copyLinkButton, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.wechatFriendButton = wechatFriendButton;
		this.wechatMomentsButton = wechatMomentsButton;
		this.shareButton = shareButton;
		this.refreshButton = refreshButton;
		this.backButton = backButton;
		this.copyLinkButton = copyLinkButton;
		this.popupWindow = popupWindow;
	}
	
	@Override
	public void onClick(View v) {
		if (wechatFriendButton == v) {
			fragment.sharewechatFrend();
		} else if (wechatMomentsButton == v) {
			fragment.sharewechatFrends();
		} else if (shareButton == v) {
			fragment.sendShare();
		} else if (refreshButton == v) {
			// If currentPosition is neither 1 nor 2, refresh does nothing, but the popup still
			// closes.
			if (MpkAppFragment.currentPosition == 1) {
				fragment.webviewLeft.reload();
			} else if (MpkAppFragment.currentPosition == 2) {
				fragment.webviewRight.reload();
			}
		} else if (backButton == v) {
			if (MpkAppFragment.currentPosition == 1) {
				// When there is no history to go back to, a toast tells the user this is already
				// the first page instead of navigating.
				if (fragment.webviewLeft.canGoBack()) {
					fragment.webviewLeft.goBack();
				} else {
					fragment.toast("这已经是第一页。不能后退了哦~");
				}
			} else if (MpkAppFragment.currentPosition == 2) {
				if (fragment.webviewRight.canGoBack()) {
					fragment.webviewRight.goBack();
				} else {
					fragment.toast("这已经是第一页。不能后退了哦~");
				}
			}
		} else if (copyLinkButton == v) {
			// The link starts empty, so for any other position the clipboard receives only the
			// fixed prefix followed by two spaces.
			String link = "";
			if (MpkAppFragment.currentPosition == 1) {
				link = "http://apps.example/v17/miniapk/";
			} else if (MpkAppFragment.currentPosition == 2) {
				link = "http://apps.example/v17/miniapk/index.php?type=1";
			}
			// This is the older android.text.ClipboardManager, which is why the class suppresses
			// deprecation warnings.
			ClipboardManager cmb = (ClipboardManager) fragment.getMyActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText("示例商店大型游戏  " + link);
			fragment.toast("复制成功，您可以粘贴到任何地方了。");
		}
		// Dismissal sits outside the comparison chain, so it runs even when v matches none of the
		// buttons.
		popupWindow.dismiss();
	}
}
