/*
 * Image-load callback that sets the drawable only if it is non-null, its path matches the
 * ImageView's String tag, and the adapter's selectionCount is not 2.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

class TagIconCallback extends EmptyImageCallback {
    final ApkManageAdapter adapter;
    private final ImageView iconView;

    TagIconCallback(ApkManageAdapter adapter, ImageView iconView) {
        this.adapter = adapter;
        this.iconView = iconView;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String url,
                              String path) {
        // path.equals(tag) is false when the tag is null, so an untagged view never receives the
        // image.
        String tag = (String) this.iconView.getTag();
        if ((drawable != null) && (path.equals(tag))
                && (this.adapter.selectionCount != 2))
            this.iconView.setImageDrawable(drawable);
    }
}
