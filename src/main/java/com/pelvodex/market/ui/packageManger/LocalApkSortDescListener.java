/*
 * Click handler that toggles apkList between ItemComparator modes 1 and 0, using counterA to
 * remember the one applied last. It then closes the popup and refreshes the adapter.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.util.ItemComparator;

import java.util.Collections;

class LocalApkSortDescListener implements View.OnClickListener {
    final LocalApkManageFragment fragment;

    LocalApkSortDescListener(LocalApkManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // counterA 0 sorts with mode 1 and sets it to 1, and the next click sorts with mode 0 and
        // sets it back to 0. A null list leaves the counter unchanged.
        if(this.fragment.counterA == 0) {
            if(this.fragment.apkList != null) {
                Collections.sort(this.fragment.apkList, new ItemComparator(1));
                this.fragment.counterA = 1;
            }
        } else if(this.fragment.counterA == 1 && this.fragment.apkList != null) {
            Collections.sort(this.fragment.apkList, new ItemComparator(0));
            this.fragment.counterA = 0;
        }

        this.fragment.popupWindow.dismiss();
        this.fragment.adapter.notifyDataSetChanged();
    }
}
