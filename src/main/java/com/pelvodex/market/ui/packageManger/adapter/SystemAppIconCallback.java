/*
 * Receives a loaded icon for one system app row and sets it on that row's ImageView. Null
 * drawables are skipped, and so is every load that arrives while the adapter's anchorIndex equals
 * 2.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

class SystemAppIconCallback extends EmptyImageCallback
{
    private final ImageView icon;
    final SystemInstalledAppDapter adapter;

    SystemAppIconCallback(SystemInstalledAppDapter adapter, ImageView icon)
    {
        this.adapter = adapter;
        this.icon = icon;
    }

    @Override
    public void onImageLoaded(Drawable imageDrawable, String imageUrl)
    {
        if ((imageDrawable != null) && (this.adapter.anchorIndex != 2))
        {
            this.icon.setImageDrawable(imageDrawable);
        }
    }
}
