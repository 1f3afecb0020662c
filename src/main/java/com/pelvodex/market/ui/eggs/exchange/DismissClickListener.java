/*
 * Click handler that closes the controller's shared password dialog when its view is tapped, and
 * does nothing else.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final EggExchangeAdapter controller;

    DismissClickListener(EggExchangeAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        this.controller.passDialog.dismiss();
    }
}
