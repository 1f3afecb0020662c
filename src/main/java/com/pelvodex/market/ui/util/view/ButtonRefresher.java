/*
 * Advances a ListDownButton's state unless its code is 8 or 7, the codes set on cancel and pause,
 * then always updates the view.
 */
package com.pelvodex.market.ui.util.view;

class ButtonRefresher implements Runnable {
    final ListDownButton listDownButton;

    ButtonRefresher(ListDownButton listDownButton) {
        this.listDownButton = listDownButton;
    }

    @Override
    public void run() {
        if (listDownButton.bean.getDownState() != 8 && listDownButton.bean.getDownState() != 7) {
            listDownButton.advanceState();
        }
        listDownButton.updateView();
    }
}
