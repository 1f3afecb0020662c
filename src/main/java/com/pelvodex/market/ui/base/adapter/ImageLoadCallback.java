/*
 * Applies an asynchronously loaded icon to a list row's ImageView, but only if that row still
 * shows the position that asked for it. The view's plain tag holds the current position string.
 * Its R.id.iv_logo tag holds the URL already shown, so stale results and repeat loads are dropped.
 * Results failing the first check are logged through the adapter.
 */
package com.pelvodex.market.ui.base.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.ImageLoadListener;
import com.pelvodex.market.ui.R;

/**
 * 下载图片的回调
 */
class ImageLoadCallback extends ImageLoadListener {

    final AppManagerAdapter owner;

    ImageLoadCallback(AppManagerAdapter appManagerAdapter, ImageView imageView) {

        owner = appManagerAdapter;
        this.imageView = imageView;
    }

    private final ImageView imageView;

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl, String imgPosition) {

        String temp_positon = (String) imageView.getTag();

        // A result is dropped whenever the adapter's selectedPosition is 2, even if its position
        // matches.
        if (drawable != null && imgPosition.equals(temp_positon) && owner.selectedPosition != 2) {

            Object object = imageView.getTag(R.id.iv_logo);// 图片真实的url存在了view中，在此判断是否相等，则显示
            if (object == null || !((String) object).equals(imageUrl)) {

                imageView.setTag(R.id.iv_logo, imageUrl);
                imageView.setImageDrawable(drawable);
            }
        } else {

            owner.logDebug(("temp_positon = " + temp_positon + "    position = " + imgPosition));
        }

    }

}
