/*
 * Click handler that toggles apkList between ItemComparator modes 3 and 2, using counterB to
 * remember the one applied last. It then closes the popup and refreshes the adapter.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.util.ItemComparator;

import java.util.Collections;

class LocalApkSortAscListener implements View.OnClickListener {
    final LocalApkManageFragment fragment;

    LocalApkSortAscListener(LocalApkManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // counterB 0 sorts with mode 3 and sets it to 1, and the next click sorts with mode 2 and
        // sets it back to 0. A null list leaves the counter unchanged.
        if(this.fragment.counterB == 0) {
            if(this.fragment.apkList != null) {
                Collections.sort(this.fragment.apkList, new ItemComparator(3));
                this.fragment.counterB = 1;
            }
        } else if(this.fragment.counterB == 1 && this.fragment.apkList != null) {
            Collections.sort(this.fragment.apkList, new ItemComparator(2));
            this.fragment.counterB = 0;
        }

        this.fragment.popupWindow.dismiss();
        this.fragment.adapter.notifyDataSetChanged();
    }
}
