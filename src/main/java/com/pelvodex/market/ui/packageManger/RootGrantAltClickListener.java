/*
 * Click handler for a dialog button that closes the dialog, then requests root through
 * RootManager. On success it stores isOpenRoot and isAutoInstall as true in SharedPrefs and shows
 * a short success toast written in Chinese. On failure it shows the get_root_fail string resource
 * as a long toast.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.bussiness.impl.RootManager;
import com.pelvodex.market.util.SharedPrefs;

class RootGrantAltClickListener implements View.OnClickListener {
    private final Dialog dialog;
    final MovePKActivity activity;

    RootGrantAltClickListener(MovePKActivity ctx, final Dialog d) {
        activity = ctx;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before requestRoot, so it is gone whichever result comes back.
        dialog.dismiss();
        boolean rootSuc = RootManager.getInstance(activity.getMyActivity())
                .requestRoot();
        if (rootSuc) {
            // Prefs are fetched only on success, so a failed request leaves both flags as they
            // were.
            SharedPrefs prf = SharedPrefs.getInstance(activity.getMyActivity());
            prf.putBoolean("isOpenRoot", true);
            prf.putBoolean("isAutoInstall", true);
            prf.commit();
            Toast.makeText(activity.getMyActivity(), "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getMyActivity(), activity.getMyActivity()
                    .getResources().getString(R.string.get_root_fail),
                    Toast.LENGTH_LONG).show();
        }
    }
}
