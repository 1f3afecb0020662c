/*
 * Click handler for the page list's error view: it shows loading, starts a data load, then
 * detaches the error view and clears the field.
 */
package com.pelvodex.market.ui.util.view;

class ErrorDismissListener implements ErrorAnimLayout.OnClickListener {
    final PageDownAppListView pageList;

    ErrorDismissListener(PageDownAppListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void onClick() {
        pageList.showLoading();
        pageList.loadData();
        pageList.removeView(pageList.errorView);
        pageList.errorView = null;
    }

}
