/*
 * Runnable that asks the InputMethodManager to toggle the soft keyboard. Because HIDE_NOT_ALWAYS
 * is passed as the hide flag, a keyboard that was opened with SHOW_FORCED is not hidden by the
 * toggle.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 切换软键盘的显示状态
 */
class ShowKeyboardTask implements Runnable {
	
	final MpkAppFragment.JavaScriptInterface jsInterface;
	
	ShowKeyboardTask(MpkAppFragment.JavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) jsInterface.fragment.getMyActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
