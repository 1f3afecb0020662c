/*
 * Result callback for the square sort view that posts a success task for each non-null result.
 * Errors only reach the base method, and onStart does nothing.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.service.ResultCallback;

class SquareSortCallback extends ResultCallback {
    final PageItemSquareSortView squareView;

    SquareSortCallback(PageItemSquareSortView itemsquaresortview) {
        squareView = itemsquaresortview;
    }

    @Override
    public <T> void onSuccess(T obj) {
        if (obj != null) {
            squareView.handler.post(new SquareSortSuccessTask(this, obj));
        }
        super.onSuccess(obj);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onStart() {
    }
}
