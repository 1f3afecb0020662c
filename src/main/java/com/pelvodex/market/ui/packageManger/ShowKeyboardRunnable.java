/*
 * Posted work that toggles the soft keyboard through the InputMethodManager of the fragment's
 * activity.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    final MpkAppFragment.JavaScriptInterface jsInterface;

    ShowKeyboardRunnable(MpkAppFragment.JavaScriptInterface ctx) {
        jsInterface = ctx;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) jsInterface.fragment.getMyActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Show flags 0 plus HIDE_NOT_ALWAYS: the keyboard opens if hidden, and closes if open
        // unless it was forced open.
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
