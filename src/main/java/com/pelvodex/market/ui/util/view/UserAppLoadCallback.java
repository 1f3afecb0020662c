/*
 * Receives the update-check result for the user app list. updateChecking is stored on every call.
 * When the callback was built with shouldUpdate true, setUpdateData gets the list with its third
 * argument true, whether or not updateList was null. When shouldUpdate is false, nothing else
 * happens.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

import com.pelvodex.market.bussiness.api.ListCallback;
import com.pelvodex.market.model.MyAppInfo;

class UserAppLoadCallback implements ListCallback {
    final PageUserAppListView outer;
    private final boolean shouldUpdate;

    UserAppLoadCallback(PageUserAppListView view, boolean paramBoolean) {
        this.outer = view;
        this.shouldUpdate = paramBoolean;
    }

    @Override
    public void onResult(List<MyAppInfo> updateList, boolean updateChecking) {
        outer.updateChecking = updateChecking;
        if ((outer.updateList != null) && (this.shouldUpdate))
        {
            outer.setUpdateData(updateList, updateChecking, true);
        }
        else if (this.shouldUpdate)
        {
            outer.setUpdateData(updateList, updateChecking, true);
        }
    }
}
