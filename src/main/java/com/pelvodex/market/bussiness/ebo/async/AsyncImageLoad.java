/*
 * Shows and loads images through a Universal Image Loader ImageLoader, using a default set of
 * display options. A listener fades each image in the first time its URI finishes loading. Most
 * display overloads replace a null options argument with the defaults built in the constructor,
 * and a null listener with the fade-in listener, before delegating. The ImageLoader comes from
 * setImageLoader, which must be called before any display, load or clear call.
 */
package com.pelvodex.market.bussiness.ebo.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.ebi.DisplayImageEbi;
import com.pelvodex.market.bussiness.ebi.LoadImageEbi;
import com.pelvodex.market.ui.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载接口服务
 */
public class AsyncImageLoad implements DisplayImageEbi, LoadImageEbi {

    /**
     * 工具单例对象
     */
    private static AsyncImageLoad mAsyncImageLoad;

    /**
     * 图片显示的配置项
     */
    private DisplayImageOptions options = null;
    /**
     * Null until setImageLoader is called, and every public method below dereferences it.
     */
    private ImageLoader imageLoader = null;
    /**
     * The defaults use list_defaultlogo for loading, empty URI and failure, cache in memory and on
     * disk, respect EXIF and draw rounded corners with radius 60.
     */
    private ImageLoadingListener animateFirstListener = null;


    /**
     * 默认 构造器
     * @param context
     */
    protected AsyncImageLoad(Context context) {

        //初始化首次显示的渐显监听器
        animateFirstListener = new AnimateFirstDisplayListener();

        //初始化Options信息
        options = new DisplayImageOptions.Builder()
                //设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.list_defaultlogo)
                //设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.list_defaultlogo)
                //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.list_defaultlogo)
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                //解码时考虑图片的EXIF参数
                .considerExifParams(true)
                //圆角显示
                .displayer(new RoundedBitmapDisplayer(60))
                .build();
    }

    /**
     * 设置ImageLoader
     * @param imageLoader
     */
    protected void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 设置Options
     * @param options
     */
    protected void setOptions(DisplayImageOptions options) {
        // Replaces the constructor's defaults for every later call that passes null options.
        this.options = options;
    }

    /**
     * 清理图片缓存
     */
    public void clear() {
        // Both the memory cache and the disk cache are cleared, in that order.
        imageLoader.clearMemoryCache(); //清除内存缓存
        imageLoader.clearDiscCache(); 	//清除磁盘缓存
    }

    /**
     * 直接加载图片
     */
    @Override
    public void displayImage(String uri, ImageView imageView) {
        // This overload passes no listener, so the fade-in is not applied.
        imageLoader.displayImage(uri, imageView, options);
    }


    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        // A null listener is swapped for the fade-in listener.
        if (listener == null) {
            imageLoader.displayImage(uri, imageView, options, animateFirstListener);
        } else {
            imageLoader.displayImage(uri, imageView, options, listener);
        }

    }


    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        // Null options fall back to the two-argument overload, which uses the defaults and no
        // listener.
        if (options == null) {
            displayImage(uri, imageView);
        } else {
            imageLoader.displayImage(uri, imageView, options);
        }

    }


    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        if (options == null) {
            options = this.options;
        }
        if (listener == null) {
            listener = animateFirstListener;
        }
        imageLoader.displayImage(uri, imageView, options, listener, progressListener);
    }


    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // The listener default is applied first, so for null options the three-argument overload
        // gets a non-null listener and uses the default options.
        if (listener == null) {
            listener = animateFirstListener;
        }
        if (options == null) {
            displayImage(uri, imageView, listener);
        } else {
            imageLoader.displayImage(uri, imageView, options, listener);
        }

    }


    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        // loadImage uses neither the default options nor the fade-in listener.
        imageLoader.loadImage(uri, listener);
    }


    /**
     * The URI list is static and synchronized, so every instance shares it, and it grows by one
     * for each distinct URI that is faded in.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Failed loads are skipped. A URI fades in over 500 ms only on its first successful
            // completion, and later completions of the same URI show without animation.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }


}
