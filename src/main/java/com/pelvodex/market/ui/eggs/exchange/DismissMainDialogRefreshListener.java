/*
 * Click handler that closes the adapter's notLoginDialog and then calls
 * adapter.startLoginActivity; no egg state is touched.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissMainDialogRefreshListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;

    DismissMainDialogRefreshListener(EggExpandableGoldenEggsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.notLoginDialog.dismiss();
        adapter.startLoginActivity();
    }
}
