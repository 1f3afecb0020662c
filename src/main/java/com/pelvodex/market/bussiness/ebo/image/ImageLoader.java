/*
 * Process-wide image facade that combines a private Drawable/Bitmap memory cache (ImageCache) with
 * Universal Image Loader for showing images in views. On a cache miss, the loadDrawable family
 * returns null at once and queues a FileLoadTask or MemoryLoadTask on a six-thread executor. That
 * task decodes through the IconProvider, posts the result to the main-looper UiHandler after a
 * delay and stores it with cacheDrawable. displayImage and loadImage pass straight to
 * ImageLoaderHelper, which receives the UIL instance in the constructor, and named
 * DisplayImageOptions are prebuilt and rebuilt whenever setLoadingEnabled is called.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pelvodex.market.a.factory.ManagerFactory;
import com.pelvodex.market.base.IconProvider;
import com.pelvodex.market.bussiness.api.ImageCallback;
import com.pelvodex.market.bussiness.json.ImageCache;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.FileLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 封装图片缓存与读取
 * 获取实例：ImageLoader.getInstance(context);
 */
public class ImageLoader extends ImageLoaderHelper implements com.pelvodex.market.bussiness.api.ImageLoader {
    /**
     * Written only under the class lock in getInstance. It is volatile so a thread that skips the
     * lock still sees a fully built instance.
     */
    private static volatile ImageLoader instance = null;
    private Context context = null;
    private Executor executor = null;
    private ImageCache memoryCache = null;
    /**
     * Package-private so FileLoadTask and MemoryLoadTask can post their deliveries to the main
     * thread through it.
     */
    UiHandler handler = null;
    /**
     * Decodes icons for the worker tasks, and is package-private so they can reach it.
     */
    IconProvider loader = null;
    /**
     * Drives resetViewBeforeLoading when options are built. It is true by default, so views are
     * not reset.
     */
    private boolean loadingEnabled = true;
    /**
     * Named option sets filled by initDefaultOptions. It is a plain HashMap with no locking around
     * it.
     */
    private Map<String, DisplayImageOptions> displayOptionsByKey = null;
    private com.nostra13.universalimageloader.core.ImageLoader universalImageLoader = null;


    private ImageLoader(Context context) {
        super(context);
        this.context = context;
        this.handler = new UiHandler(context.getMainLooper());
        this.loader = ManagerFactory.getDataManager(context);
        this.memoryCache = new ImageCache();
        displayOptionsByKey = new HashMap<String, DisplayImageOptions>();
        universalImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // UIL caps memory-cached images at 500 by 240 pixels, with a 2 MB memory cache, a 30 MB
        // disk cache and six loading threads.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(500, 240).memoryCacheSize(2 * 1024 * 1024) /* 2Mb */.diskCacheSize(30 * 1024 * 1024) /* 30Mb */.threadPoolSize(6).build();
        // universalImageLoader is configured before its executor is read and before the parent class
        // receives it.
        universalImageLoader.init(configuration);
        // A separate six-thread FIFO pool runs the file and placeholder tasks at priority
        // NORM_PRIORITY - 2, that is 5 - 2 = 3.
        executor = DefaultConfigurationFactory.createExecutor(6, Thread.NORM_PRIORITY - 2, QueueProcessingType.FIFO);

        setImageLoader(universalImageLoader);//供父类使用
        initDefaultOptions();//初始化默认缓存配置
    }

    /**
     * 获取缓存配置实例
     */
    private DisplayImageOptions buildDisplayOptions(int loading, int empty, int failed) {
        // A radius of 0 selects the plain, non-rounded branch.
        return buildRoundedOptions(loading, empty, failed, 0);
    }

    /**
     * 获取缓存配置实例，radius 大于 0 时显示圆角
     */
    private DisplayImageOptions buildRoundedOptions(int loading, int empty, int failed, int radius) {
        // resetViewBeforeLoading receives the inverse of loadingEnabled. The flag is read only
        // when the options are built, so existing options keep the old value. Only a radius above
        // 0 adds the RoundedBitmapDisplayer step.
        return radius > 0 ? new DisplayImageOptions.Builder()
                .showImageOnLoading(loading).showImageForEmptyUri(empty).showImageOnFail(failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).resetViewBeforeLoading(loadingEnabled ? false : true).handler(new Handler(context.getMainLooper()))
                .displayer(new RoundedBitmapDisplayer(radius)).build() : new DisplayImageOptions.Builder()
                .showImageOnLoading(loading).showImageForEmptyUri(empty).showImageOnFail(failed).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).handler(new Handler(context.getMainLooper()))
                .resetViewBeforeLoading(loadingEnabled ? false : true).build();
    }

    /**
     * 单例方法
     */
    public static ImageLoader getInstance(Context context) {
        // Double-checked locking means only the first caller's context is kept, and contexts
        // passed once the instance exists are ignored.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化缓存策略
     */
    private void initDefaultOptions() {
        // Five keys are registered. Each entry uses one drawable for the loading, empty-uri and
        // failed states alike.
        displayOptionsByKey.put("list_defaultlogo", buildDisplayOptions(R.drawable.list_defaultlogo,
                R.drawable.list_defaultlogo, R.drawable.list_defaultlogo));
        displayOptionsByKey.put("special_defaultlogo", buildDisplayOptions(R.drawable.main_special_default,
                R.drawable.main_special_default, R.drawable.main_special_default));
        displayOptionsByKey.put("egg_user_logo", buildDisplayOptions(R.drawable.egg_user_logo,
                R.drawable.egg_user_logo, R.drawable.egg_user_logo));
        // A radius of 90 passes the radius > 0 test, so this entry displays through
        // RoundedBitmapDisplayer.
        displayOptionsByKey.put("menu_egg_user_logo", buildRoundedOptions(R.drawable.egg_user_logo,
                R.drawable.egg_user_logo, R.drawable.egg_user_logo, 90));
        displayOptionsByKey.put("showAppshowimage", buildDisplayOptions(R.drawable.main_load_static_2,
                R.drawable.main_load_static_2, R.drawable.main_load_static_2));
    }

    /**
     * 记录日志
     */
    final void log(String msg) {
        FileLogger.info(getClass().toString(), msg);
    }


    /**
     * 获取位图
     */
    @Override
    public Bitmap getBitmap(String url) {
        // Reads only memoryCache bitmaps, not UIL's cache, and returns null for a null or unknown
        // url.
        return getBitmapFromCache(url) ;
    }

    /**
     * 获取可拉伸位图
     */
    @Override
    public Drawable getDrawable2(int resource) {
        // Resources are cached under the decimal string of their id (id 12 is stored under "12"),
        // so later calls with the same id can skip the Resources lookup.
        Drawable ret = memoryCache.getDrawable(String.valueOf(resource));
        if (ret == null) {
            ret = context.getResources().getDrawable(resource);
            this.cacheDrawable(String.valueOf(resource), ret);
        }

        return ret;
    }

    /**
     * 从文件加载
     */
    @Override
    public Drawable loadDrawable(File file, String url, int size, ImageCallback callback) {
        // Uses source "0" and, through the five-argument overload, a 10 ms delivery delay.
        return this.loadDrawable(file, url, size, "0", callback);
    }

    public Drawable loadFileDrawable(File file, String url, int size, String source, long delay, ImageCallback callback) {
        // The cache key joins url and size: url "a.png" with size 48 gives "a.png_48", so one file
        // at two sizes takes two entries.
        String key = url + "_" + size;
        /*  从缓存中取数据 */
        Drawable ret = getDrawableFromCache(key);

        // On a miss, null is returned at once and the drawable arrives later through callback.
        // Each miss queues its own task, even when the same key is already loading.
        if (ret == null) {
            FileLoadTask task = new FileLoadTask(this, file, delay, key, callback, url, source);
            executor.execute(task);
        }

        return ret;
    }

    /**
     * 从本地加载
     */
    @Override
    public Drawable loadDrawable(File file, String url, int size, String source, ImageCallback callback) {
        return this.loadFileDrawable(file, url, size, source, 10, callback);
    }

    /**
     * 按地址加载
     */
    @Override
    public Drawable loadDrawable(String url, ImageCallback callback) {
        // Leaves source null and the delay at 0.
        return this.loadDrawable(url, null, callback);
    }

    public Drawable loadDrawableWithDelay(String url, String source, long delay, ImageCallback callback) {
        /*  从缓存中取数据 */
        Drawable ret = getDrawableFromCache(url);

        /* 缓存中存在 */
        if (ret != null) {
            // A hit is only logged and callback is not invoked, so callers must use the returned
            // drawable directly.
            log(url + " 取出  ");
        } else {
            // Unlike the file path, the url alone is the cache key here, with no size suffix.
            MemoryLoadTask task = new MemoryLoadTask(this, url, delay, callback, source);
            executor.execute(task);
        }

        return ret;
    }

    /**
     * 按地址加载
     */
    @Override
    public Drawable loadDrawable(String url, String source, ImageCallback callback) {
        return this.loadDrawableWithDelay(url, source, 0, callback);
    }

    /**
     * 缓存位图
     */
    @Override
    public void cacheBitmap(String key, Bitmap bm) {
        this.cacheBitmapIfAbsent(key, bm);
    }

    /**
     * 缓存图片
     */
    public void cacheDrawable(String key, Drawable drawable) {
        // A null key or drawable is ignored, and an entry already present under the key is not
        // replaced.
        if (key != null && drawable != null) {
            Drawable ret = getDrawableFromCache(key);

            if (ret == null) {
                memoryCache.putDrawable(key, drawable);
            }
        }
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView) {
        super.displayImage(imageUrl, imageView);
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(imageUrl, imageView, options);
    }

    @Override
    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        super.displayImage(imageUrl, imageView, options, listener, progressListener);
    }

    @Override
    public void loadImage(String imageUri, ImageLoadingListener listener) {
        super.loadImage(imageUri, listener);
    }

    /**
     * Rebuilding the map makes getDisplayOptions hand out options built with the new flag.
     */
    public void setLoadingEnabled(boolean b) {
        loadingEnabled = b;
        displayOptionsByKey.clear();
        initDefaultOptions();
    }

    public DisplayImageOptions getDisplayOptions(String key) {
        // Returns null for any key other than the five registered in initDefaultOptions.
        return displayOptionsByKey.get(key);
    }

    public void clearCache() {
        // The inherited clearCaches runs first, and then the private memoryCache is emptied.
        clearCaches();
        memoryCache.clear();
    }


    /**
     * Main-looper handler used for posted Runnables. handleMessage adds nothing to Handler's
     * default behaviour.
     */
    final class UiHandler extends Handler {
        public UiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }


    /**
     * 缓存位图
     */
    public void cacheBitmapIfAbsent(String key, Bitmap bm) {
        // Same rules as cacheDrawable, applied to the bitmap side of memoryCache.
        if (key != null && bm != null) {
            Bitmap ret = getBitmapFromCache(key);

            if (ret == null) {
                memoryCache.putBitmap(key, bm);
            }
        }
    }

    /**
     * 从缓存中获取图片
     */
    public Bitmap getBitmapFromCache(String key) {
        Bitmap ret = null;

        // A null key yields null without touching the cache.
        if (key != null) {
            ret = memoryCache.getBitmap(key);
        }

        return ret;
    }

    /**
     * 清理缓存
     */
    public void clearMemory() {
        // Clears universalImageLoader's cache plus memoryCache.
        universalImageLoader.clearMemoryCache();
        memoryCache.clear();
    }

    /**
     * 从缓存中获取图片
     */
    public Drawable getDrawableFromCache(String key) {
        Drawable ret = null;

        if (key != null) {
            ret = memoryCache.getDrawable(key);
        }

        return ret;
    }
}
