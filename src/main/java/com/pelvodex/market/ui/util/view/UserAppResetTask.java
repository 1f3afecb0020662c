/*
 * Resets the update state. It sets the count to zero, calls access$2300 with 0 and access$2100
 * with null, then empties updateList if it exists; the list object itself is kept.
 */
package com.pelvodex.market.ui.util.view;

class UserAppResetTask implements Runnable {
    final PageUserAppListView outer;

    UserAppResetTask(PageUserAppListView view){
        this.outer = view;
    }

    @Override
    public void run()
    {
        outer.updateCount = 0;
        PageUserAppListView.access$2300(outer, 0);
        PageUserAppListView.access$2100(outer, null);
        if (outer.updateList != null)
        {
            outer.updateList.clear();
        }
    }
};
