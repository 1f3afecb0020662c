/*
 * Image-load callback that puts a loaded icon into the ImageView given at construction, but only
 * when the drawable is non-null and the adapter's position field is not 2.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

class BackupIconCallback extends EmptyImageCallback {
    final BackupAppAdapter adapter;
    private final ImageView iconView;

    BackupIconCallback(BackupAppAdapter adapter, ImageView iconView) {
        this.adapter = adapter;
        this.iconView = iconView;
    }

    @Override
    public void onImageLoaded(Drawable paramDrawable, String paramString) {
        if ((paramDrawable != null) && (this.adapter.position != 2))
            this.iconView.setImageDrawable(paramDrawable);
    }
}
