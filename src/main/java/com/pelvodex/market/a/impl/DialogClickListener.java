/*
 * Click handler for an install dialog: it closes the dialog, removes the item's news id from the
 * owner's installingMap, resolves the final path from the given path and item through
 * resolveInstallPath, and passes that path to openApkInstaller.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

class DialogClickListener implements View.OnClickListener {
    final PackageInstaller owner;
    private final Dialog dialog;
    private final NewsItem app;
    private final String path;

    private final Context context;

    DialogClickListener(PackageInstaller packageInstaller,
                        Dialog dialog, NewsItem app, String path, Context context) {
        owner = packageInstaller;
        this.dialog = dialog;
        this.app = app;
        this.path = path;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.installingMap.remove(app.getNewsId());

        String real_path = PackageInstaller.resolveInstallPath(
                owner,
                path,
                app);
        owner.openApkInstaller(context, real_path);
    }
}
