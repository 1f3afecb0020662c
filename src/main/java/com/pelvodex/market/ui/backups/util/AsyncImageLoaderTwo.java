/*
 * Keeps one shared loader that turns image URLs, file paths and installed package names into
 * bitmaps or drawables. Lookups go first to a 3 MB LruCache and then to a map of soft references
 * that receives bitmaps the LruCache drops. On a miss, a new thread fetches or reads and decodes
 * the image, stores it, and posts the result to the callback through one of five Handlers taken in
 * turn, while the call itself returns null. The clearCache variants remove and recycle chosen
 * bitmaps or empty the LruCache, and package icons sit in their own map.
 */
package com.pelvodex.market.ui.backups.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.pelvodex.market.util.LogCat;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步加载图片
 */
public class AsyncImageLoaderTwo {

    /**
     * Callback for the variants that carry a position string, so the receiver can tell which list
     * row the bitmap belongs to.
     */
    public interface ImageCallbackText {
        public abstract void imageLoaded(Bitmap icon, String imageUrl,
                                         String positon);
    }

    /**
     * 图片加载调用接口
     */
    public interface ImageCallback {

        /**
         * Receives the decoded bitmap, or null when loading failed, on the thread of the Handler
         * that posted it.
         */
        public abstract void imageLoaded(Bitmap icon, String imageUrl);
    }

    /**
     * 已安装程序的图标缓存
     */
    private Map<String, Drawable> drawableCache = null;

    /**
     * 图片缓存
     */
    private LruCache<String, Bitmap> imageCache;

    /**
     * 弱引用图片缓存
     */
    private Map<String, SoftReference<Bitmap>> softReferenceImageCache = null;
    /**
     * 默认图片缓存大小为3M
     */
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 3;
    /**
     * Single instance, created lazily by getAsyncImageLoader; the constructor is private.
     */
    private static AsyncImageLoaderTwo AsyncImageLoader;

    /**
     * Shared across the class; the first getAsyncImageLoader call fills it with Handlers, and
     * getHanlder hands them out round robin.
     */
    private static Handler handler[] = new Handler[5];
    private int currentHandler = 0;

    /**
     * 图片缓存大小
     */
    private int bitmapSize = 0;

    /**
     * 图片缓存是否被全部释放了
     */
    private boolean isEvictAll = false;

    private AsyncImageLoaderTwo() {

        drawableCache = new HashMap<String, Drawable>();

        // 弱引用初始化
        softReferenceImageCache = new HashMap<String, SoftReference<Bitmap>>();

        // The limit is counted in bytes because sizeOf returns each bitmap's byte size: 3 * 1024 *
        // 1024 = 3145728 bytes.
        imageCache = new LruCache<String, Bitmap>(DEFAULT_MEM_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes per row times rows; for example, a 100 x 100 RGB_565 bitmap has 200 row
                // bytes, which gives 20000 bytes.
                int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight();
                // Running total kept for log output only; LruCache calls sizeOf on removal as well
                // as on insertion, so this total grows with every call and is not the cache's
                // current size.
                AsyncImageLoaderTwo.this.bitmapSize = AsyncImageLoaderTwo.this.bitmapSize
                        + bitmapSize;
                L("图片 :  key = " + key + "   size : " + round(bitmapSize));

                L("图片总大小:  " + round(AsyncImageLoaderTwo.this.bitmapSize)
                        + " isEvictAll = " + isEvictAll);
                return bitmapSize;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                                        Bitmap oldValue, Bitmap newValue) {
                // A recycled bitmap has no pixels worth keeping, so it is not moved to the
                // soft-reference map.
                if (oldValue == null || oldValue.isRecycled()) {
                    L("图片集合大小过大了，指定图片已经被释放");
                    return;
                }
                int bitmapSize = oldValue.getRowBytes() * oldValue.getHeight();

                // 因为没被使用指定图片从缓存中移除了，将它转到弱引用集合中。

                if (newValue == null) {
                    imageCache.remove(key);
                }

                // Unless clearCache() is emptying everything, a dropped bitmap stays reachable
                // through a SoftReference, so getBitmapFromMemCache can still return it until the
                // garbage collector reclaims it.
                if (!isEvictAll) {
                    L("图片集合大小过大了，将图片送入弱引用集合等待被释放   size : "
                            + round(bitmapSize));
                    SoftReference<Bitmap> o = new SoftReference<Bitmap>(oldValue);
                    // Locked because worker threads and callers read and write this HashMap
                    // concurrently.
                    synchronized (softReferenceImageCache) {
                        softReferenceImageCache.put(key, o);
                    }

                }

            }
        };
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so the first call must come from a
     * thread with a Looper, usually the main thread, and every callback then runs there.
     */
    public static AsyncImageLoaderTwo getAsyncImageLoader() {
        if (AsyncImageLoader == null) {
            AsyncImageLoader = new AsyncImageLoaderTwo();
            for (int i = 0; i < handler.length; i++) {
                handler[i] = new Handler();
            }
        }
        return AsyncImageLoader;
    }

    private Handler getHanlder() {
        // Cycles through the five Handlers: successive calls return 0, 1, 2, 3 and 4, then wrap
        // back to 0.
        int index = currentHandler % handler.length;
        currentHandler++;
        if (currentHandler >= handler.length) {
            currentHandler = 0;
        }
        return handler[index];
    }

    /**
     * Returns a cached bitmap at once; on a miss it returns null and delivers the result, possibly
     * null, to imageCallback after a background thread loads it.
     */
    public Bitmap loadDrawable(final String imageUrl, final String id,
                               final boolean isCache, final boolean isAvailable, final int loadImageMode,
                               final ImageCallback imageCallback, final int requestWidth) {
        // 如果缓存过就会直接返回图片
        if (getBitmapFromMemCache(imageUrl) != null) {
            Bitmap bb = getBitmapFromMemCache(imageUrl);

            if (bb != null && !bb.isRecycled()) {
                return bb;
            }
        }

        // 缓存中没有图片则从网络上取出并且存入缓存

        final Runnable o = new Runnable() {
            public void run() {
                // 从网络取出图片
                final Bitmap b = loadImageFromUrl(imageUrl, id, isCache,
                        isAvailable, loadImageMode);
                // 缓存
                AsyncImageLoaderTwo.this.addBitmapToMemoryCache(imageUrl, b);

                // 回调
                getHanlder().post(new Runnable() {
                    public void run() {

                        imageCallback.imageLoaded(b, imageUrl);

                    }
                });
            }
        };
        // Each miss starts its own thread; nothing limits how many run at once.
        new Thread(o).start();

        return null;
    }

    /**
     * Same flow as the URL loaders, but reads a local file; positon is handed back unchanged in
     * the callback.
     */
    public Bitmap loadDrawableForPath(final String filePath,
                                      final ImageCallbackText imageCallback, final String positon) {

        // 如果缓存过就会直接返回图片
        if (getBitmapFromMemCache(filePath) != null) {
            Bitmap bb = getBitmapFromMemCache(filePath);

            if (bb != null && !bb.isRecycled()) {
                return bb;
            }
        }

        // 缓存中没有图片则从文件读取并且存入缓存

        final Runnable o = new Runnable() {
            public void run() {
                // 从文件读取图片
                final Bitmap b = loadImageFromFilePath(filePath);
                // 缓存
                AsyncImageLoaderTwo.this.addBitmapToMemoryCache(filePath, b);

                // 回调
                getHanlder().post(new Runnable() {
                    public void run() {

                        imageCallback.imageLoaded(b, filePath, positon);

                    }
                });
            }
        };
        new Thread(o).start();

        return null;
    }

    /**
     * Like the other URL loaders, but with ImageCallbackText, so the position string travels back
     * to the callback.
     */
    public Bitmap loadDrawable(final String imageUrl,
                               final ImageCallbackText imageCallback, final String id,
                               final boolean isCache, final boolean isAvailable,
                               final int loadImageMode, final String positon) {

        // 如果缓存过就会直接返回图片
        if (getBitmapFromMemCache(imageUrl) != null) {
            Bitmap bb = getBitmapFromMemCache(imageUrl);

            if (bb != null && !bb.isRecycled()) {
                return bb;
            }
        }

        // 缓存中没有图片则从网络上取出并且存入缓存

        final Runnable o = new Runnable() {
            public void run() {
                // 从网络取出图片
                final Bitmap b = loadImageFromUrl(imageUrl, id, isCache,
                        isAvailable, loadImageMode);
                // 缓存
                AsyncImageLoaderTwo.this.addBitmapToMemoryCache(imageUrl, b);

                // 回调
                getHanlder().post(new Runnable() {
                    public void run() {

                        imageCallback.imageLoaded(b, imageUrl, positon);

                    }
                });
            }
        };
        new Thread(o).start();

        return null;
    }

    /**
     * 图片加载进来之后延时多久显示
     *
     * @param imageUrl
     * @param imageCallback
     * @param id
     * @param isCache
     * @param isAvailable
     * @param loadImageMode
     * @param positon
     * @param delayed       单位为毫秒
     */
    public Bitmap loadDrawable(final String imageUrl,
                               final ImageCallbackText imageCallback, final String id,
                               final boolean isCache, final boolean isAvailable,
                               final int loadImageMode, final String positon, final long delayed) {

        // 如果缓存过就会直接返回图片
        if (getBitmapFromMemCache(imageUrl) != null) {
            Bitmap bb = getBitmapFromMemCache(imageUrl);

            if (bb != null && !bb.isRecycled()) {
                return bb;
            }
        }

        // 缓存中没有图片则从网络上取出并且存入缓存

        final Runnable o = new Runnable() {
            public void run() {
                // 从网络取出图片
                final Bitmap b = loadImageFromUrl(imageUrl, id, isCache,
                        isAvailable, loadImageMode);
                // 缓存
                AsyncImageLoaderTwo.this.addBitmapToMemoryCache(imageUrl, b);

                // 回调
                getHanlder().postDelayed(new Runnable() {
                    public void run() {
                        imageCallback.imageLoaded(b, imageUrl, positon);

                    }
                }, delayed);
            }
        };
        new Thread(o).start();

        return null;
    }

    /**
     * Stores only when the key is absent from both the LruCache and the soft-reference map, so the
     * first bitmap stored for a key stays and a later one for the same key is dropped.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        L("添加进缓存 ： key =" + key + "  bitmap " + bitmap);
        if (key != null && bitmap != null && getBitmapFromMemCache(key) == null) {
            imageCache.put(key, bitmap);
        }
    }

    /**
     * 通过图片的地址获取对应的Bitmap对象
     *
     * @param key bitmap key
     * @return
     */
    public Bitmap getBitmapFromMemCache(String key) {
        if (key != null) {
            // LruCache.get also marks the entry as most recently used, moving it to the back of
            // the eviction order.
            Bitmap bitmap = imageCache.get(key);
            // 内存有缓存
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            // 在弱引用中获取

            synchronized (softReferenceImageCache) {
                SoftReference<Bitmap> o = softReferenceImageCache.get(key);

                if (o != null) {
                    Bitmap bb = o.get();

                    if (bb != null && !bb.isRecycled()) {
                        return bb;
                    } else {
                        // A cleared or recycled soft entry is removed so the map does not keep
                        // dead keys.
                        softReferenceImageCache.remove(key);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 读取网络运行图片
     *
     * @param imageUrl      imageUrl
     * @param imageCallback imageCallback
     * @param id            图片id
     * @param isCache       是否使用缓存
     * @param isAvailable
     * @param loadImageMode 加载图片的方式
     * @return
     */
    public Bitmap loadDrawable(final String imageUrl,
                               final ImageCallback imageCallback, final String id,
                               final boolean isCache, final boolean isAvailable,
                               final int loadImageMode) {

        // 如果缓存过就会直接返回图片
        if (getBitmapFromMemCache(imageUrl) != null) {
            // getBitmapFromMemCache already rejects recycled bitmaps, so any non-null result here
            // is usable.
            Bitmap bb = getBitmapFromMemCache(imageUrl);
            if (bb != null) {
                return bb;
            }
        }

        // 缓存中没有图片则从网络上取出并且存入缓存
        final Runnable o = new Runnable() {
            public void run() {
                // 从网络取出图片
                final Bitmap b = loadImageFromUrl(imageUrl, id, isCache,
                        isAvailable, loadImageMode);
                // 缓存
                AsyncImageLoaderTwo.this.addBitmapToMemoryCache(imageUrl, b);

                // 回调
                getHanlder().post(new Runnable() {
                    public void run() {

                        imageCallback.imageLoaded(b, imageUrl);

                    }
                });
            }
        };
        new Thread(o).start();
        return null;

    }

    /**
     * 从指定Url读取图片资源
     *
     * @param imageUrl
     * @param isCache
     * @return
     */
    public Bitmap loadImageFromUrl(String imageUrl, String id,
                                   boolean isCache, boolean isAvailable, int requestWidth) {
        Bitmap b;
        try {

            byte[] data = ImageUtil.getImageData(imageUrl, id, isCache,
                    isAvailable, requestWidth);
            if (data != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
                // memory each bitmap takes in the 3 MB cache but drops transparency.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                // inPurgeable together with inInputShareable lets the system drop the pixel memory
                // and decode again from the shared byte array when needed.
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                b = BitmapFactory
                        .decodeByteArray(data, 0, data.length, opts);
            } else {
                b = null;
            }
            return b;
        } catch (Exception e) {
            // Any failure while fetching or decoding is logged and yields null.
            SystemLogCat(e);
        }

        return null;
    }

    /**
     * 从指定Url读取图片数据
     */
    public byte[] loadImageByteFromUrl(String imageUrl, String id,
                                       boolean isCache, boolean isAvailable, int requestWidth) {
        try {
            // Returns the raw bytes, with no decoding and no caching.
            return ImageUtil.getImageData(imageUrl, id, isCache,
                    isAvailable, requestWidth);
        } catch (Exception e) {
            SystemLogCat(e);
            return null;
        }
    }

    /**
     * 从指定路径读取图片资源
     *
     * @param filePath
     * @return
     */
    private Bitmap loadImageFromFilePath(String filePath) {
        byte[] data;
        Bitmap b;
        try {
            data = ImageUtil.getLocalImageDataForFilePath(filePath);
            if (data != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                b = BitmapFactory
                        .decodeByteArray(data, 0, data.length, opts);
            } else {
                b = null;
            }
            return b;
        } catch (Exception e) {
            SystemLogCat(e);
        }

        return null;
    }

    /**
     * 读取手机上已安装程序的icon 从当前存在Map缓存中寻找是否有读取过的icon 如果没有重新进行读取，并且将读过的icon存入map缓存中
     *
     * @param appPackage
     * @return
     */
    public Drawable loadImageFromInstalled(Context c, String appPackage) {
        // 如果缓存过就会直接返回图片
        if (this.drawableCache != null
                && this.drawableCache.get(appPackage) != null) {
            return this.drawableCache.get(appPackage);
        }

        PackageManager pm = c.getPackageManager();
        ApplicationInfo appInfo = null;

        try {
            // For a package that is not installed, getApplicationInfo throws; that is logged, null
            // is returned and nothing is cached, so later calls try again.
            appInfo = pm.getApplicationInfo(appPackage,
                    PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (Exception e) {
            SystemLogCat(e);
        }

        Drawable infoIcon = null;

        if (appInfo != null) {
            infoIcon = appInfo.loadIcon(pm);
            // Cached by package name, so each app's icon is read from the PackageManager only once
            // while it stays in the map.
            this.drawableCache.put(appPackage, infoIcon);
        }

        return infoIcon;

    }

    /**
     * 从当前存在Map缓存中清除存在imageUrl中的Bitmap，并且把当前存在软引用缓存中对应的Bitmap回收掉
     *
     * @param imageUrl
     */
    public void clearCache(final String[] imageUrl) {

        // Runs on its own thread and returns at once, so the bitmaps may still be in the cache
        // right after the call.
        final Runnable o = new Runnable() {
            @Override
            public void run() {

                for (int iii = 0; iii < imageUrl.length; iii++) {
                    try {
                        if (getBitmapFromMemCache(imageUrl[iii]) != null) {
                            Bitmap bb = getBitmapFromMemCache(imageUrl[iii]);

                            // Removing the entry fires entryRemoved, which files the still
                            // unrecycled bitmap in the soft-reference map; after recycle() below,
                            // the next lookup finds it recycled and deletes that entry.
                            imageCache.remove(imageUrl[iii]);
                            if (bb != null && !bb.isRecycled()) {
                                bb.recycle();
                                SystemLogCat("i", "图片被释放");
                            }
                        }
                    } catch (Exception e) {
                        SystemLogCat(e);
                    }
                }
                // System.gc() only suggests a collection; the runtime may ignore it.
                System.gc();
            }
        };
        new Thread(o).start();
    }

    /**
     * 释放掉list集合中的图片根据key获取
     *
     * @param list
     */
    public void clearCache(List<String> list) {
        // Same removal and recycling as the array variant, but on the caller's thread; a null or
        // empty list does nothing.
        if (list == null) {
            return;
        }
        int length = list.size();

        if (length == 0) {
            return;
        }
        for (int iii = 0; iii < length; iii++) {
            try {
                if (getBitmapFromMemCache(list.get(iii)) != null) {
                    Bitmap bb = getBitmapFromMemCache(list.get(iii));

                    imageCache.remove(list.get(iii));
                    if (bb != null && !bb.isRecycled()) {
                        bb.recycle();
                        SystemLogCat("i", "图片被释放");
                    }
                }
            } catch (Exception e) {
                SystemLogCat(e);
            }
        }
        System.gc();

    }

    public void clearCache() {
        // Raising isEvictAll makes entryRemoved skip the soft-reference map, so evicted bitmaps
        // are no longer reachable from this class; entries already in that map and in
        // drawableCache are left as they are, and nothing is recycled.
        isEvictAll = true;
        imageCache.evictAll();
        isEvictAll = false;
    }

    public void clearDrawableCache(String imageUrl) {
        if (this.drawableCache != null
                && this.drawableCache.get(imageUrl) != null) {
            Drawable d = this.drawableCache.remove(imageUrl);
            if (d != null) {
                // Clears the drawable's callback so it no longer refers back to a View it was
                // shown in.
                d.setCallback(null);
            }
        }
    }

    private void L(String msg) {
        SystemLogCat("i", msg);
    }

    /**
     * Maps a one-letter mode to a log level; any other letter logs at info.
     */
    private static void SystemLogCat(String emode, String msg) {
        String tag = AsyncImageLoaderTwo.class.toString();
        if (emode.equals("i")) {
            LogCat.i(tag, msg);
        } else if (emode.equals("v")) {
            LogCat.v(tag, msg);
        } else if (emode.equals("d")) {
            LogCat.d(tag, msg);
        } else if (emode.equals("w")) {
            LogCat.w(tag, msg);
        } else if (emode.equals("e")) {
            LogCat.e(tag, msg);
        } else {
            LogCat.i(tag, msg);
        }
    }

    private static void SystemLogCat(Throwable e) {

        LogCat.e(AsyncImageLoaderTwo.class.toString(), e);

    }

    /**
     * Formats a byte count for logs: 512 gives ".5K", 20000 gives "19.5K", and 3145728 passes
     * 1024K and gives "3.00M"; zero or a negative count gives an empty string.
     */
    private String round(double imageSize) {
        DecimalFormat df;
        String value = "";
        if (imageSize > 0) {
            df = new DecimalFormat("#.0");
            value = df.format(new BigDecimal(imageSize / 1024)) + "K";
            if (imageSize / 1024 > 1024) {
                df = new DecimalFormat("#.00");
                value = df.format(new BigDecimal(imageSize / 1024 / 1024))
                        + "M";
            }
        }
        return value;
    }
}
