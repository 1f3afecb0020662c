/*
 * Click handler that closes the adapter's downloadDialog, updates the egg's two state fields, and
 * then redraws its button; downloadDialog must already be set.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.Button;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.ToastUtil;

class DismissFifthDialogAndUpdateListener implements View.OnClickListener {
    final EggExpandableGoldenEggsAdapter adapter;
    private final NewsItem egg;
    private final Button button;

    DismissFifthDialogAndUpdateListener(EggExpandableGoldenEggsAdapter adapter, NewsItem egg, Button button) {
        this.adapter = adapter;
        this.egg = egg;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        adapter.downloadDialog.dismiss();
        // An accepted eggs-state becomes 1. Otherwise a short toast appears and the eggs-state
        // becomes 100. In both cases state then becomes 3, and both values are set before
        // refreshButtonState reads them.
        if (EggRequestManager.getInstance().isValidState(egg.getEggsState())) {
            egg.setEggsState(1);
        } else {
            ToastUtil.showShortToast(adapter.context, R.string.pelvodex_toast_mess_1);
            egg.setEggsState(100);
        }
        egg.setState(3);
        adapter.refreshButtonState(button, egg);
    }
}
