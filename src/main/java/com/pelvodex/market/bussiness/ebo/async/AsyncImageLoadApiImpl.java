/*
 * Serves images to the app in two ways. URI-based display calls go to the AsyncImageLoad
 * superclass, which uses the shared universal-image-loader ImageLoader that the constructor
 * configures. App icons are loaded as Drawables through ImageApi on a private six-thread executor.
 * Both paths share one MyLruCache, which holds Bitmaps and Drawables under string keys such as a
 * package name, a package-version pair or a resource id. An icon load either returns a cached
 * Drawable at once, or returns null and later delivers the result to an ImageLoadCallback. One
 * instance is created on the first getInstance call, and it holds preset DisplayImageOptions
 * looked up by the KEY_ constants.
 */
package com.pelvodex.market.bussiness.ebo.async;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.ebi.AsyncImageLoadApiEbi;
import com.pelvodex.market.bussiness.ebi.ImageLoadCallback;
import com.pelvodex.market.bussiness.util.MyLruCache;
import com.pelvodex.market.dao.dao.ImageApi;
import com.pelvodex.market.dao.factry.DataLayerFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.LogCat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class AsyncImageLoadApiImpl
        extends AsyncImageLoad
        implements AsyncImageLoadApiEbi {

    public static final String KEY_MENU_USER_LOGO_DEFAULT_LOGO = "menu_egg_user_logo";
    public static final String KEY_OPTIONS_LIST_DEFAULTLOG = "list_defaultlogo";
    public static final String KEY_OPTIONS_SPECIAL_DEFAULTLOG = "special_defaultlogo";
    public static final String KEY_OPTIONS_USER_LOGO_DEFAULTLOG = "egg_user_logo";
    public static final String KEY_OPTIONS_SHOW_IMAGE_DEFAULTLOG = "showAppshowimage";
    /**
     * Kept in a volatile field so that the double-checked locking in getInstance sees a fully
     * built instance from any thread.
     */
    private static volatile AsyncImageLoadApiImpl mAsyncImageLoadApiImpl;
    /**
     * This is the context passed to the first getInstance call. It is used for resources and for
     * the main looper.
     */
    private Context context = null;
    /**
     * This worker pool runs only the Drawable load tasks. The URI display calls use the
     * ImageLoader's own pool.
     */
    private Executor thread = null;
    /**
     * One cache holds both Bitmaps and Drawables. The put methods never overwrite a key, so the
     * first value stored stays until clearAll or clearMemory.
     */
    private MyLruCache imageCache = null;
    /**
     * Bound to the main looper. It is used only to post load results after the requested delay.
     */
    private MyHandler handler = null;
    private ImageApi imageApi = null;
    private boolean isLoadNet = true;
    /**
     * Preset options keyed by the KEY_ constants. setLoadNet clears and rebuilds all of them.
     */
    private Map<String, DisplayImageOptions> displayImageOptions_map = null;
    private ImageLoader imageLoader = null;

    private AsyncImageLoadApiImpl(Context context) {
        super(context);
        this.context = context;
        this.handler = new MyHandler(context.getMainLooper());
        this.imageApi = DataLayerFactry.createImageApie(context);
        this.imageCache = new MyLruCache();

        displayImageOptions_map = new HashMap<String, DisplayImageOptions>();

        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton. Images kept in memory are capped at
        // 500x240 pixels, the memory cache at 2 MB (2 * 1024 * 1024 bytes) and the disc cache at
        // 30 MB, with six download threads.
        imageLoader.init(new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(500, 240)
                .memoryCacheSize(1024 * 1024 * 2)
                .discCacheSize(1024 * 1024 * 30)
                .threadPoolSize(6)
                .build());

        // Drawable loads run on an executor of their own, sized like the loader's.
        this.thread = DefaultConfigurationFactory.createExecutor(6, Thread.NORM_PRIORITY - 2, QueueProcessingType.FIFO);
        // Hands the configured loader to the superclass, which the displayImage and loadImage
        // overloads delegate to. The options are built last because createDisplayImageOptions
        // needs context, which is already set by this point.
        setImageLoader(imageLoader);
        initDisplayImageOptions();
    }

    private void initDisplayImageOptions() {

//        KEY_OPTIONS_LIST_DEFAULTLOG
        DisplayImageOptions displayImageOptionslist_defaultlogo = createDisplayImageOptions(R.drawable.list_defaultlogo,
                R.drawable.list_defaultlogo, R.drawable.list_defaultlogo);
        displayImageOptions_map.put(KEY_OPTIONS_LIST_DEFAULTLOG, displayImageOptionslist_defaultlogo);

//        KEY_OPTIONS_SPECIAL_DEFAULTLOG
        DisplayImageOptions displayImageOptionsspecial_defaultlogo = createDisplayImageOptions(R.drawable.main_special_default,
                R.drawable.main_special_default, R.drawable.main_special_default);
        displayImageOptions_map.put(KEY_OPTIONS_SPECIAL_DEFAULTLOG, displayImageOptionsspecial_defaultlogo);


//        KEY_OPTIONS_USER_LOGO_DEFAULTLOG
        DisplayImageOptions displayImageOptionseggUserLogo = createDisplayImageOptions(R.drawable.egg_user_logo,
                R.drawable.egg_user_logo, R.drawable.egg_user_logo);
        displayImageOptions_map.put(KEY_OPTIONS_USER_LOGO_DEFAULTLOG, displayImageOptionseggUserLogo);


//        KEY_MENU_USER_LOGO_DEFAULT_LOGO
        DisplayImageOptions displayImageOptionsMenuEggUserLogo = createDisplayImageOptions(R.drawable.egg_user_logo,
                R.drawable.egg_user_logo, R.drawable.egg_user_logo, 90);
        // The menu preset is the only rounded one. The extra 90 is the corner radius passed to
        // RoundedBitmapDisplayer.
        displayImageOptions_map.put(KEY_MENU_USER_LOGO_DEFAULT_LOGO, displayImageOptionsMenuEggUserLogo);

//        KEY_OPTIONS_SHOW_IMAGE_DEFAULTLOG
        DisplayImageOptions displayImageOptionsShowImage = createDisplayImageOptions(R.drawable.main_load_static_2,
                R.drawable.main_load_static_2, R.drawable.main_load_static_2);
        displayImageOptions_map.put(KEY_OPTIONS_SHOW_IMAGE_DEFAULTLOG, displayImageOptionsShowImage);

    }

    /**
     * Returns null for any key that is not one of the five preset constants. After each setLoadNet
     * call it returns a newly built instance.
     */
    public DisplayImageOptions getDisplayImageOptions(String key){

        return displayImageOptions_map.get(key);
    }

    /**
     * Only the first call's context is used, and later calls return the same instance whatever
     * context they pass. The outer null check skips locking once the instance exists. The inner
     * check stops two threads that both saw null from building two instances.
     */
    public static AsyncImageLoadApiImpl getInstance(Context context) {
        if (mAsyncImageLoadApiImpl == null) {

            synchronized (AsyncImageLoadApiImpl.class) {
                if (mAsyncImageLoadApiImpl == null)
                    mAsyncImageLoadApiImpl = new AsyncImageLoadApiImpl(context);
            }
        }
        return mAsyncImageLoadApiImpl;
    }

    /**
     * Clears whatever the superclass clear covers, plus the shared Bitmap/Drawable cache.
     */
    public void clearAll() {

        clear();
        imageCache.clear();
    }

    /**
     * Drops only in-memory images: the loader's memory cache and the shared cache. The loader's
     * disc cache is left in place.
     */
    public void clearMemory() {

        imageLoader.clearMemoryCache();
        imageCache.clear();
    }

    public void displayImage(String uri, ImageView imageView) {
        super.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener loadingListener) {
        super.displayImage(uri, imageView, loadingListener);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(uri, imageView, options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener loadingListener, ImageLoadingProgressListener progressListener) {
        super.displayImage(uri, imageView, options, loadingListener, progressListener);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener loadingListener) {
        super.displayImage(uri, imageView, options, loadingListener);
    }

    /**
     * Resource Drawables are cached under the id written as decimal text; for example, id 42 is
     * stored as "42". This is the same cache that holds package-name keys. On a miss the Drawable
     * is read synchronously on the calling thread and then cached.
     */
    public Drawable loadDrawableImage(int imageId) {
        Drawable drawable = imageCache.getDrawable(String.valueOf(imageId));
        if (drawable == null) {
            drawable = this.context.getResources().getDrawable(imageId);
            putDrawableToMemoryCache(String.valueOf(imageId), drawable);
        }
        return drawable;
    }

    @Override
    public Drawable loadDrawableImage(String packageName, ImageLoadCallback imageLoadCallback) {
        return loadDrawableImage(packageName, null, imageLoadCallback);
    }

    public Drawable loadDrawableImage(String packageName, String postion, ImageLoadCallback imageLoadHandler) {
        return loadDrawableImage(packageName, postion, 0, imageLoadHandler);
    }

    /**
     * When the Drawable is cached it is returned at once. Otherwise this returns null and queues a
     * load, so callers must treat null as "pending" and wait for imageCallback.
     */
    public Drawable loadDrawableImage(final String packageName, final String postion, final long delay, final ImageLoadCallback imageCallback) {
        final Drawable cachedDrawable = getDrawablepFromMemCache(packageName);
        if (cachedDrawable != null) {
            L(packageName + " 取出  ");
            return cachedDrawable;
        }
        Runnable loadTask = new Runnable() {
            public void run() {

                // Runs on an executor thread, so the ImageApi call may block here.
                final Drawable drawable = imageApi.getDrawableImage(packageName);
                L(packageName + " 加载 ");
                if (drawable != null) {
                    // On success the three imageLoaded overloads fire in this order on the main
                    // thread after delay milliseconds. The Drawable is cached right after posting,
                    // so a zero-delay callback can run before the cache entry exists.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            imageCallback.imageLoaded(drawable, packageName);
                            imageCallback.imageLoaded(drawable, packageName, postion);
                            imageCallback.imageLoaded(drawable, packageName, postion, delay);
                        }
                    }, delay);
                    AsyncImageLoadApiImpl.this.putDrawableToMemoryCache(packageName, drawable);
                } else {
                    // Unlike the success callbacks, this failure callback is called directly on
                    // the worker thread. It must switch threads before touching views.
                    imageCallback.imageLoadedFailure(packageName, postion);
                }
            }
        };
        this.thread.execute(loadTask);
        return null;
    }

    /**
     * Stores the bitmap only when key and bitmap are non-null and nothing is cached under key yet.
     * A second put with the same key is ignored and does not replace the first.
     */
    public void putBitmapToMemoryCache(String key, Bitmap bitmap) {
        if ((key != null) &&
                (bitmap != null) &&
                (getBitmapFromMemCache(key) == null)) {
            this.imageCache.put(key, bitmap);
        }
    }

    /**
     * Returns null for a null key without querying the cache.
     */
    public Bitmap getBitmapFromMemCache(String key) {

        if (key != null) {
            return this.imageCache.getBitmap(key);
        }
        return null;
    }

    /**
     * Follows the same first-wins rule as putBitmapToMemoryCache: a null key, a null drawable or
     * an existing entry makes this a no-op.
     */
    public void putDrawableToMemoryCache(String key, Drawable drawable) {

        if ((key != null) &&
                (drawable != null) &&
                (getDrawablepFromMemCache(key) == null)) {
            this.imageCache.put(key, drawable);
        }
    }

    public Drawable getDrawablepFromMemCache(String key) {
        if (key != null) {
            return this.imageCache.getDrawable(key);
        }
        return null;
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {

        putBitmapToMemoryCache(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        return getBitmapFromMemCache(key);
    }

    private void L(final String msg) {

        LogCat.i(getClass().toString(), msg);
    }

    private void L(final Throwable e) {

        LogCat.e(getClass().toString(), e);
    }

    public Drawable loadDrawableImage(final File apkfile, final String packageName, final int versionCode,
                                      final ImageLoadCallback callback) {
        // Defaults the position to "0", and the next overload then sets the delay to 10 ms.
        return loadDrawableImage(apkfile, packageName, versionCode, "0", callback);
    }

    public Drawable loadDrawableImage(File apkfile, String packageName, int versionCode, String postion,
                                      ImageLoadCallback callback) {

        return loadDrawableImage(apkfile, packageName, versionCode, postion, 10, callback);
    }


    public Drawable loadDrawableImage(final File apkfile, final String packageName, final int versionCode, final String postion,
                                      final long delay, final ImageLoadCallback imageCallback) {

        // The key combines package and version, e.g. "com.example.app_12", so the icon of one APK
        // version is never served for another. These keys also stay apart from the plain
        // package-name keys.
        final String key = packageName + "_" + versionCode;
        final Drawable cachedDrawable = getDrawablepFromMemCache(key);
        if (cachedDrawable != null)
            return cachedDrawable;
        Runnable loadTask = new Runnable() {
            public void run() {

                // Reads the icon from the APK at apkfile's path on the worker thread. apkfile must
                // be non-null, or the task throws here.
                final Drawable drawable = imageApi.getDrawableApkFile(apkfile.getAbsolutePath());
                // When the Drawable is null, nothing is called back and nothing is cached, so a
                // later request for the same key reads the file again.
                if (drawable != null) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            imageCallback.imageLoaded(drawable, packageName);
                            imageCallback.imageLoaded(drawable, packageName, postion);
                            imageCallback.imageLoaded(drawable, packageName, postion, delay);
                        }
                    }, delay);
                    AsyncImageLoadApiImpl.this.putDrawableToMemoryCache(key, drawable);
                }
            }
        };
        this.thread.execute(loadTask);
        return null;
    }

    /**
     * Denies the loader network downloads while isLoadNet is false and rebuilds every option set. Options already
     * fetched through getDisplayImageOptions keep the old flag.
     */
    public void setLoadNet(boolean isLoadNet) {
        this.isLoadNet = isLoadNet;
        ImageLoader.getInstance().denyNetworkDownloads(!isLoadNet);

        displayImageOptions_map.clear();
        initDisplayImageOptions();

    }

    /**
     * Without a radius argument the preset gets radius 0, which means the default displayer.
     */
    private DisplayImageOptions createDisplayImageOptions(int showImageOnLoading, int showImageForEmptyUri, int showImageOnFail) {
        return createDisplayImageOptions(showImageOnLoading, showImageForEmptyUri, showImageOnFail, 0);
    }

    /**
     * A positive roundRadius adds a RoundedBitmapDisplayer with that radius, while 0 or less keeps
     * the loader's default displayer. Each call creates a new main-looper Handler for delivery.
     */
    private DisplayImageOptions createDisplayImageOptions(int showImageOnLoading, int showImageForEmptyUri, int showImageOnFail, int roundRadius) {

        // 是否 RoundedCorner
        return roundRadius > 0 ? new DisplayImageOptions.Builder()
                // 设置图片正在下载时显示的图片
                .showImageOnLoading(showImageOnLoading)
                        // 设置图片Uri为空或是错误时显示的图片
                .showImageForEmptyUri(showImageForEmptyUri)
                        // 设置图片加载或解码过程中发生错误时显示的图片
                .showImageOnFail(showImageOnFail)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                        // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）。。。。。
                .considerExifParams(true)
                        // 设置图片可以显示的处理器
                .handler(new Handler(context.getMainLooper()))
                .displayer(new RoundedBitmapDisplayer(roundRadius))
                .build() : new DisplayImageOptions.Builder()
                // 设置图片正在下载时显示的图片
                .showImageOnLoading(showImageOnLoading)
                        // 设置图片Uri为空或是错误时显示的图片
                .showImageForEmptyUri(showImageForEmptyUri)
                        // 设置图片加载或解码过程中发生错误时显示的图片
                .showImageOnFail(showImageOnFail)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                        // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）。。。。。
                .considerExifParams(true)
                        // 设置图片可以显示的处理器
                .handler(new Handler(context.getMainLooper()))
                .build();
    }

    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        super.loadImage(uri, listener);
    }

    /**
     * A plain Handler on the main looper. handleMessage adds nothing, since the class only posts
     * Runnables to it.
     */
    private final class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {

            super.handleMessage(message);
        }
    }

}
