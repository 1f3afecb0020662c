/*
 * Process-wide image cache and loader: bitmaps live in a 3 MB byte-weighted LRU backed by a
 * soft-reference map of removed entries, and app icons live in a plain map. loadBitmapAsync
 * returns a hit at once or starts a thread running ImageLoadTask. That task fetches bytes through
 * ImageLoader, decodes them with loadBitmap, stores them with putBitmap and posts the result
 * through a round-robin Handler. getInstance must first run on a thread with a Looper, because the
 * handlers are created there.
 */
package com.pelvodex.market.ui.backups.image;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.pelvodex.market.util.FileLogger;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static ImageCache instance = null;
    /**
     * The first getInstance call creates these with the no-argument constructor, so all five are
     * bound to that caller's looper and listeners run on that thread.
     */
    private static Handler[] handlers = new Handler[5];
    private Map<String, Drawable> drawableCache = null;
    /**
     * 图片弱引用集合
     */
    Map<String, SoftReference<Bitmap>> softBitmaps = null;
    private int handlerIndex = 0;
    android.support.v4.util.LruCache<String, Bitmap> memoryCache;
    int totalSize = 0;
    /**
     * 全部缓存被释放
     */
    boolean isEvictAll = false;


    private ImageCache() {
        this.drawableCache = new HashMap<String, Drawable>();
        this.softBitmaps = new HashMap<String, SoftReference<Bitmap>>();
        // 1024 × 1024 × 3 = 3,145,728 bytes, as weighed by BitmapLruCache.sizeOf.
        this.memoryCache =
                new BitmapLruCache(this, 1024 * 1024 * 3);
    }

    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
            for (int i = 0; i < handlers.length; i++) {
                handlers[i] = new Handler();
            }
        }
        return instance;
    }

    /**
     * Zero or negative sizes give an empty string. Above 1024 KB the size is printed in megabytes
     * with two decimals, otherwise in kilobytes with one, e.g. 512,000 bytes is 500.0K and
     * 2,097,152 bytes is 2.00M.
     */
    String formatSize(double size) {
        String result = "";
        if (size > 0) {
            DecimalFormat df = new DecimalFormat("#.0");
            double kilobyte = size / 1024.0;
            if (kilobyte > 1024) {
                double megabyte = kilobyte / 1024.0;
                DecimalFormat megabyteFormat = new DecimalFormat("#.00");
                result = megabyteFormat.format(new BigDecimal(megabyte)) + "M";
            } else {
                result = df.format(new BigDecimal(kilobyte)) + "K";
            }
        }
        return result;
    }

    /**
     * Maps the one-letter level (i, v, d, w, e) to the matching FileLogger method and falls back
     * to info for anything else.
     */
    private static void log(String logType, String message) {
        String tag = ImageCache.class.toString();
        if (logType.equals("i")) {
            FileLogger.info(tag, message);
        } else if (logType.equals("v")) {
            FileLogger.verbose(tag, message);
        } else if (logType.equals("d")) {
            FileLogger.debug(tag, message);
        } else if (logType.equals("w")) {
            FileLogger.warn(tag, message);
        } else if (logType.equals("e")) {
            FileLogger.errorMessage(tag, message);
        } else {
            FileLogger.info(tag, message);
        }
    }

    private static void logError(Throwable e) {
        String tag = ImageCache.class.toString();
        FileLogger.error(tag, e);
    }

    /**
     * Round-robin over the five handlers: the index wraps to 0 once it reaches the array length,
     * so handler 4 is followed by handler 0.
     */
    final Handler nextHandler() {
        int index = handlerIndex % handlers.length;
        handlerIndex = handlerIndex + 1;
        if (handlerIndex >= handlers.length) {
            handlerIndex = 0;
        }

        return handlers[index];
    }

    final void logInfo(String message) {
        log("i", message);
    }

    /**
     * 从内存中获取某个bitmap
     *
     * @param key 唯一key
     * @return 如果获取的bitmap为空则返回NULL
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = null;
        if (key != null) {
            //优先从内存中读取图片
            bitmap = memoryCache.get(key);
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            //如果强引用不存在，再从弱引用中读取
            synchronized (softBitmaps) {
                SoftReference<Bitmap> softReference = softBitmaps.get(key);
                if (softReference != null) {
                    //如果弱引用不为空则获取
                    bitmap = softReference.get();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        return bitmap;
                    } else {
                        //如果弱引用中的图片为空则移除该弱引用
                        softBitmaps.remove(key);
                    }
                }
            }
        }
        return null;
    }


    /**
     * 供外部调用
     *
     * @param onlineUrl  图片的在线路径
     * @param listener  结果回调接口
     * @param fileKey    唯一键
     * @param cacheFile  是否缓存到文件
     * @param isOffline  是否离线状态
     * @param fileSize 图片大小类型，为1时才允许从网络下载
     * @param tag        回调时原样带回的标志
     * @return 内存中已有的图片，否则返回null并在后台加载
     */
    public Bitmap loadBitmapAsync(String onlineUrl,
                                  ImageLoadListener listener, String fileKey, boolean
                                          cacheFile, boolean isOffline, int fileSize, String tag) {

        // Hits in memory or soft references return synchronously and no listener call follows; the
        // URL, not fileKey, is the memory key.
        if (getBitmap(onlineUrl) != null) {
            Bitmap bm = getBitmap(onlineUrl);
            if (bm != null && !bm.isRecycled()) {
                return bm;
            }
        }

        ImageLoadTask task =
                new ImageLoadTask(this, onlineUrl, fileKey,
                        cacheFile, isOffline, fileSize,
                        listener, tag);
        // Each miss gets a new thread, so concurrent requests for one URL each load; putBitmap
        // keeps whichever is stored first. Null means the listener runs later, possibly with a
        // null bitmap.
        Thread loadThread = new Thread(task);
        loadThread.start();
        return null;
    }

    public Bitmap loadBitmap(String onlineUrl, String fileKey,
                             boolean cacheFile, boolean isOffine, int fileSize) {
        Bitmap bitmap = null;
        try {
            byte[] imgBuffer = ImageLoader.loadImage(onlineUrl, fileKey, cacheFile, isOffine, fileSize);
            if (imgBuffer != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel, and the purgeable flags let the platform
                // reclaim the pixels and decode them again.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeByteArray(imgBuffer, 0,
                        imgBuffer.length, options);
            }
        } catch (Exception e) {
            logError(e);
        }
        return bitmap;
    }

    public Drawable getAppIcon(Context context, String appPackageName) {
        Drawable drawable = null;
        // Icons are cached per package for the instance's life, while failed lookups are not
        // cached and are retried on the next call.
        if (this.drawableCache != null && this.drawableCache.get(appPackageName) != null) {
            drawable = this.drawableCache.get(appPackageName);
            return drawable;
        }
        ApplicationInfo appInfo = null;
        PackageManager packMgr = context.getPackageManager();
        try {
            appInfo = packMgr.getApplicationInfo(appPackageName, PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (Exception e) {
            logError(e);
        }
        if (appInfo != null) {
            drawable = appInfo.loadIcon(packMgr);
            this.drawableCache.put(appPackageName, drawable);
        }
        return drawable;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        logInfo("添加进缓存 ： key =" + key + "  bitmap " + bitmap);
        // Null keys or bitmaps are ignored, and so are keys already found in memory or soft
        // references, so the first bitmap stored under a key stays.
        if (key == null || bitmap == null || getBitmap(key) != null) {
            return;
        }
        memoryCache.put(key, bitmap);
    }


    public static interface ImageLoadListener {
        public void onImageLoaded(Bitmap bitmap, String key, String tag);
    }
}
