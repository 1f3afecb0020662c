/*
 * Image loader callbacks for the user avatar. On failure a default icon is set as background. On
 * success the info and avatar layouts are shown, a header-sized strip is cut from a scaled copy
 * into croppedBitmap, and the owner then rotates the image and builds its ad.
 */
package com.pelvodex.market.ui.gamecenter;

import android.graphics.Bitmap;
import android.view.View;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;

/**
 * 图片加载监听
 */
class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final PageItemGameCenterView owner;

    ImageLoadListener(PageItemGameCenterView view) {
        this.owner = view;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                  com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        owner.avatarView.setBackgroundDrawable(PageItemGameCenterView.activityContext.getResources().getDrawable(
                R.drawable.gc_userinfo_icon));

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onLoadingComplete(String imageUri, View view,
                  Bitmap loadedImage) {
        owner.userInfoLayout.setVisibility(View.VISIBLE);
        owner.avatarLayout.setVisibility(View.VISIBLE);
        owner.avatarView.setImageBitmap(loadedImage);
        int width = 0;
        int height = 0;
        width = owner.headerView.getWidth();
        height = owner.headerView.getHeight();
        // A width of 0 means the header is not laid out yet, so screen width minus 40 at a 480:180
        // ratio is used, e.g. screen 1080 gives 1040 by 390.
        if (width == 0) {
            width = CommonUtil.screenWidth - 40;
            height = width * 180 / 480;
        }

        // The image is scaled to a width-by-width square first; the crop arguments then are 0,
        // width / 3, width, height, e.g. 0, 346, 1040, 390.
        Bitmap d = owner.bitmapUtil.scaleBitmap(loadedImage, width, width);
        owner.croppedBitmap = owner.bitmapUtil.cropBitmap(d, 0, width / 3, width, height);
        owner.rotate_img(d);
        owner.generateAd(owner.userName);

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }


}
