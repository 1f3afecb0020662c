/*
 * Declares how an image at a URI is shown in an ImageView through Universal Image Loader types.
 * Each overload adds more of three extras: display options, a loading listener and a progress
 * listener. AsyncImageLoadApiEbi extends this interface, so any class that implements it must
 * provide these as well.
 */
package com.pelvodex.market.bussiness.ebi;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public interface DisplayImageEbi {

    void displayImage( String uri, ImageView imageView);

    void displayImage(String uri, ImageView imageView, DisplayImageOptions options);

    void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener);

    void displayImage(String uri, ImageView imageView, ImageLoadingListener listener);

    void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                      ImageLoadingListener listener, ImageLoadingProgressListener progressListener);
}
