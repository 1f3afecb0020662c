/*
 * Receives a loaded icon for one row and puts it into that row's ImageView. Null drawables are
 * ignored, and no icon is set while the adapter's position field equals 2.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

class MobileAppIconCallback extends EmptyImageCallback
{
    private final ImageView icon;
    final MobileInstalledAppDapter adapter;

    MobileAppIconCallback(MobileInstalledAppDapter adapter, ImageView icon)
    {
        this.adapter = adapter;
        this.icon = icon;
    }

    @Override
    public void onImageLoaded(Drawable imageDrawable, String imageUrl)
    {
        if ((imageDrawable != null) && (this.adapter.position != 2))
        {
            this.icon.setImageDrawable(imageDrawable);
        }
    }
}
