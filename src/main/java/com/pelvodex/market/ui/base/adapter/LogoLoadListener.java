/*
 * Applies a logo loaded for AppManagerAdapter.loadLogo only while the ImageView still carries the
 * same position tag, so a recycled row never gets another row's logo. Loads are also skipped while
 * the adapter's listType is 2, and mismatches are only logged. The package tag stops the same
 * image being set twice.
 */
package com.pelvodex.market.ui.base.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;
import com.pelvodex.market.ui.R;

class LogoLoadListener extends EmptyImageCallback {
    private final ImageView logoView;
    final AppManagerAdapter adapter;

    LogoLoadListener(AppManagerAdapter adapter, ImageView logoView) {
        this.adapter = adapter;
        this.logoView = logoView;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String tag, String position) {
        String temp_positon = (String) logoView.getTag();
        if (drawable != null && position.equals(temp_positon)
                && adapter.listType != 2) {
            Object tag_logo = logoView.getTag(R.id.iv_logo);
            if (tag_logo == null || !((String) tag_logo).equals(tag)) {
                logoView.setTag(R.id.iv_logo, tag);
                logoView.setImageDrawable(drawable);
            }

        } else {
            adapter.logDebug("temp_positon = " + temp_positon + "    position = " + position);
        }
    }
}
