/*
 * Click handler that hides the soft keyboard, then records the click in flagClicked.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class SearchFlagClickListener implements View.OnClickListener {
    final PageItemSearchListView listView;

    SearchFlagClickListener(PageItemSearchListView itemsearchlistview) {
        listView = itemsearchlistview;
    }

    public void onClick(View v) {
        listView.hideSoftInput();
        listView.flagClicked = true;
    }
}
