/*
 * Notifies the special list's adapter that its data changed, but only when showDivider is false;
 * otherwise running it does nothing.
 */
package com.pelvodex.market.ui.util.view;

class SpecialListRefreshTask implements Runnable {
    final PageSpecialListView outer;

    SpecialListRefreshTask(PageSpecialListView view){
       this.outer = view;
    }

    @Override
    public void run(){
        if(!outer.showDivider)
        {
            outer.adapter.notifyDataSetChanged();
        }
    }
};
