/*
 * Runnable that calls reattachDownloadListener on the square sort view when run; it loads no data
 * itself.
 */
package com.pelvodex.market.ui.util.view;

class LocalDataLoader implements Runnable {
    final PageItemSquareSortView outer;

    LocalDataLoader(PageItemSquareSortView view){
      this.outer = view;
    }

    @Override
    public void run(){
        outer.reattachDownloadListener();
    }
};
