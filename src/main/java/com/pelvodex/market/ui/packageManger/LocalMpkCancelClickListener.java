/*
 * Click handler that only dismisses the dialog, leaving the mpk file and the list as they are.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class LocalMpkCancelClickListener implements View.OnClickListener {
    final LocalMpkManagerFragment fragment;
    private final Dialog dialog;

	LocalMpkCancelClickListener(LocalMpkManagerFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
