/*
 * Click listener holding a fragment and a dialog; a click dismisses the dialog and calls nothing
 * on the fragment.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class FragmentDismissListener implements View.OnClickListener {
    private final Dialog dialog;
    final LocalApkManageFragment fragment;

    FragmentDismissListener(LocalApkManageFragment frag, Dialog d) {
        fragment = frag;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
