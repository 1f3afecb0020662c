/*
 * Key listener that asks the fragment for an SMS code when Enter is released.
 */
package com.pelvodex.market.ui.eggs;

import android.view.KeyEvent;
import android.view.View;

/**
 * 回车键监听器
 */
class EggRegistEnterKeyListener implements View.OnKeyListener {
	EggRegistEnterKeyListener(EggRegistFragment actity) {
		this.fragment = actity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 66: 回车键
		if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_UP) {
			fragment.requestSmsCode();
		}
		// Returning false leaves the key event unconsumed, so the view still handles it.
		return false;
	}

	/**
	 * 关联的Fragment
	 */
	final EggRegistFragment fragment;
}
