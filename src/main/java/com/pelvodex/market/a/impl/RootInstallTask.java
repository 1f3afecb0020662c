/*
 * Runnable for one install attempt, chosen by the item's data type. Type 2 opens NewUnMpkActivity
 * with the item's id, mpk path and title, then drops the item from installingMap; type 1 and every
 * other type go through a root install. Its result code picks the next step: -2 posts
 * RestDownloadTask and drops the item, -1 and 1 call fallbackInstall, 0 broadcasts
 * mmy_root_install_error and posts SignatureErrorTask on the main looper, and any other code does
 * nothing.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.packageManger.NewUnMpkActivity;

class RootInstallTask implements Runnable {
    final PackageInstaller owner;
    private final NewsItem app;
    private final Context context;

    RootInstallTask(PackageInstaller packageInstaller, NewsItem app, Context context) {
        owner = packageInstaller;
        this.app = app;
        this.context = context;
    }

    private void openUnpackPage(Context ctx, NewsItem app) {
        Intent intent = new Intent(ctx, NewUnMpkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("mpk_id", app.getNewsId());
        bundle.putString("mpk_path", PackageInstaller.resolveMpkPath(owner, app));
        bundle.putString("mpk_name", app.getTitle());
        bundle.putString("mpk_title", app.getTitle());
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    private void handleRootInstall(Context ctx, NewsItem app) {
        // rootInstall gets the path after resolveInstallPath, while fallbackInstall and
        // SignatureErrorTask get the path from resolveApkPath.
        String path = PackageInstaller.resolveApkPath(
                owner,
                app);
        String real_path = PackageInstaller.resolveInstallPath(
                owner,
                path,
                app);
        // Stays -1 when rootInstall throws, so a thrown error leads to fallbackInstall.
        int error = -1;
        try {
            error = owner.rootInstall(ctx,
                    app,
                    real_path);
            owner.logInfo("当前状态呢 ："
                    + error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (error) {
            case -2: //路径地址不存在
                owner.handler.post(new RestDownloadTask(this, app, ctx));
                owner.installingMap.remove(app.getNewsId());
                break;
            case -1:
                PackageInstaller.fallbackInstall(owner, ctx, path, app);
                break;
            case 1:
                PackageInstaller.fallbackInstall(owner, ctx, path, app);
                break;
            case 0:
                ctx.sendBroadcast(
                        new Intent("mmy_root_install_error").putExtra("id",
                                app.getNewsId()));
                new Handler(ctx.getMainLooper())
                        .post(new SignatureErrorTask(this, ctx, path, app));
                break;
            default:
                break;
        }
    }

    @Override
    public void run() {
        // getDataType must not be null, since equals is called on it.
        if (app.getDataType().equals("1")) {
            handleRootInstall(context, app);
        } else if (app.getDataType().equals("2")) { //解压安装
            openUnpackPage(context, app);
            owner.installingMap.remove(app.getNewsId());
        } else {
            handleRootInstall(context, app);
        }
    }
}
