/*
 * Runnable posted by EggExchangeCallback after the exchange-list reply: it dismisses the manager's
 * progress dialog and then shows the not-logged-in prompt, reaching the manager through the
 * callback's owner field, on the thread of the handler it was posted to.
 */
package com.pelvodex.market.util;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

class DialogRetryTask implements Runnable {
    final EggExchangeCallback owner;
    private final Context context;
    private final NewsItem order;
    private final EggDialogManager.EggActionListener listener;

    DialogRetryTask(final EggExchangeCallback owner, final Context context, final NewsItem order, final EggDialogManager.EggActionListener listener) {
        super();
        this.owner = owner;
        this.context = context;
        this.order = order;
        this.listener = listener;
    }

    @Override
    public void run() {
        this.owner.owner.progressDialog.dismiss();
        this.owner.owner.showNotLoginDialog(
                this.context, this.order, this.listener);
    }
}
