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
    public void onImageLoaded(Drawable paramDrawable, String paramString1,
                              String paramString2) {
        String str = (String) this.iconView.getTag();
        if ((paramDrawable != null) && (paramString2.equals(str))
                && (this.adapter.selectionCount != 2))
            this.iconView.setImageDrawable(paramDrawable);
    }
}
