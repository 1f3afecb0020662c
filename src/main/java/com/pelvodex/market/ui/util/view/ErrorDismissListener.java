package com.pelvodex.market.ui.util.view;

class ErrorDismissListener implements ErrorAnimLayout.ErrorActionListener {
    final PageDownAppListView pageList;

    ErrorDismissListener(PageDownAppListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void onAction() {
        pageList.showLoading();
        pageList.loadData();
        pageList.removeView(pageList.errorView);
        pageList.errorView = null;
    }

}
