/*
 * Lets the keyboard's Done action submit the login form. When the activity's checkInput passes, it
 * shows a progress dialog, stores it on the activity, then calls doLogin. Every other action id is
 * ignored.
 */
package com.pelvodex.market.ui.eggs;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogFactory;
import com.pelvodex.market.util.FileLogger;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
	final EggLoginDialogActivity activity;
	
    LoginEditorActionListener(EggLoginDialogActivity activity) {
		this.activity = activity;
	}

	@Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        FileLogger.debugAlias("LOGIN_DEBUG", "ACTION_ID:" + actionId);
        switch (actionId) {
        case EditorInfo.IME_ACTION_DONE:
            if (this.activity.checkInput()) {
            	// The dialog is stored on the activity so code there can dismiss it later, and it
            	// is shown before doLogin so it is already visible when the request starts.
            	this.activity.progressDialog = DialogFactory.createProgressDialog(this.activity, R.string.pelvodex_logining);
            	this.activity.progressDialog.show();
            	this.activity.doLogin();
            }
            break;
        default:
            break;
        }
        // Returns true for every action id, including ones other than Done, so the editor's
        // default handling never runs.
        return true;
    }
}
