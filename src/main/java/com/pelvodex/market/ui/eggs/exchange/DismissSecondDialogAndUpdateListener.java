/*
 * Click handler for the sizeDialog that closes it, shows a short toast, sets the egg's eggs-state
 * to 100 and redraws the button.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.view.View;
import android.widget.Button;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.ToastUtil;

class DismissSecondDialogAndUpdateListener implements View.OnClickListener {
    private final NewsItem egg;
    final EggExpandableGoldenEggsAdapter adapter;
    private final Button button;

    DismissSecondDialogAndUpdateListener(EggExpandableGoldenEggsAdapter adapter, NewsItem egg, Button button) {
        this.adapter = adapter;
        this.egg = egg;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        adapter.sizeDialog.dismiss();
        ToastUtil.showShortToast(adapter.context, R.string.pelvodex_toast_mess_1);
        // The value is set before refreshButtonState, so the redraw already sees 100.
        egg.setEggsState(100);
        adapter.refreshButtonState(button, egg);
    }
}
