/*
 * Runs background video preloads. preload skips a URL whose cached file is already larger than the
 * target or whose h.a(url) key is in runningUrls; otherwise it registers a completion listener
 * that clears the key, records the key and hands a PreloadTask to a thread pool. The pool has no
 * core threads and at most four workers. Its PreloadQueue refuses a task while every thread is
 * busy so that the pool grows, and otherwise pushes the task to the front, so the newest request
 * is taken next. One instance serves the whole process.
 */
package com.bytedance.sdk.openadsdk.h.c;

import android.os.Process;

import com.bytedance.sdk.openadsdk.g.h;
import com.bytedance.sdk.openadsdk.g.p;
import com.bytedance.sdk.openadsdk.g.y;
import com.bytedance.sdk.openadsdk.h.f;
import com.bytedance.sdk.openadsdk.h.m;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 预加载
 */
public class PreLoader {
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile PreLoader instance;
    private final ExecutorService executor;
    private final PreloadQueue<Runnable> taskQueue;
    // 正加载的视频
    private final List<String> runningUrls = new CopyOnWriteArrayList<>();
    private f cacheManager;


    /**
     * The queue gets its executor here, before the instance is published, because
     * PreloadQueue.offer reads the pool's counters on every execute.
     */
    private PreLoader(f cacheManager) {
        this.cacheManager = cacheManager;
        taskQueue = new PreloadQueue<>();
        executor = createExecutor(taskQueue);
        taskQueue.setExecutor((ThreadPoolExecutor)executor);
    }

    /**
     * Only the first call's cacheManager is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static PreLoader getInstance(f cacheManager) {
        if (instance == null) {
            synchronized (PreLoader.class) {
                if (instance == null) {
                    instance = new PreLoader(cacheManager);
                }
            }
        }
        return instance;
    }


    public void preload(String url) {
        // Default target of 204800 bytes.
        preload(url, 200 * 1024);
    }

    public void preload(String url, int size) {
        if (url == null || cacheManager == null || executor == null) return;

        // Targets below 163840 bytes are raised to 204800: preload(url, 100 * 1024) asks for
        // 204800, while 300 * 1024 is kept as is.
        if (size < 160 * 1024) {
            size = 200 * 1024;
        }

        // 已缓存的文件大小超过需要预加载的大小，无需预加载
        File cachedFile = cacheManager.e(url);
        // Strictly greater, so a cached file of exactly size bytes is still preloaded.
        if (cachedFile != null && cachedFile.exists() && cachedFile.length() > size) {
            p.c("PreLoader", "no need preload, file size: " + cachedFile.length() + ", need preload size: " + size);

            return;
        }

        // Uses the same h.a key that is added below, so a URL already queued or running is not
        // scheduled twice.
        if(runningUrls.contains(h.a(url))){
            p.c("PreLoader", "no need preload, the url is running");
            return;
        }


        /**
         * 当预加载完成后，需要将正在加载队列中对应的URL移除
         */
        cacheManager.a(url, new m.a() {
            @Override
            public void a(String s, long hasPreloadSize) {
                // Runs when completion is reported for s: removing its key lets a later preload of
                // the same URL go ahead, and cacheManager.f(s) is called whether or not the key
                // was present.
                p.c("PreLoader", "preLoadComplete---url=" + s+" ,hasPreloadSize="+hasPreloadSize);

                boolean remove = runningUrls.remove(h.a(s));
                cacheManager.f(s);
                if(remove){
                    p.c("PreLoader", "remove success !! current size of runningTask :"+runningUrls.size());
                }
            }
        });

        // The key is added before execute, so a second call made while the task is still waiting
        // in the queue is turned away.
        runningUrls.add(h.a(url));
        p.e("PreLoader", "----视频预加载---start preload ......");
        executor.execute(new PreloadTask(cacheManager, url, size));
    }

    /**
     * Core size 0 with a 60-second keep-alive, so idle workers end and the pool can shrink to
     * none. The maximum is y.j() clamped to 1..4: 8 gives 4, 0 gives 1, 3 gives 3.
     */
    private static ExecutorService createExecutor(final PreloadQueue<Runnable> queue) {
        int nProcessors = y.j();
        int maxPoolSize;
        if (nProcessors < 1) {
            maxPoolSize = 1;
        } else if (nProcessors > 4) {
            maxPoolSize = 4;
        } else {
            maxPoolSize = nProcessors;
        }

        return new ThreadPoolExecutor(0, maxPoolSize, 60, TimeUnit.SECONDS, queue, new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                Thread newThread = new Thread(r) {
                    @Override public void run() {
                        try {
                            // Set inside run because Process.setThreadPriority without a thread id
                            // changes the calling thread, which is only the new thread once it
                            // runs.
                            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        super.run();
                    }
                };
                newThread.setName("video-preload-" + newThread.getId());
                newThread.setDaemon(true);
                p.c("PreLoader", "new preload thead: " + newThread.getName());
                return newThread;
            }
        }, new RejectedExecutionHandler() {
            // Reached when PreloadQueue refused a task but no worker could be added; the task is
            // put at the front of the queue instead of being dropped.
            @Override public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                try {
                    queue.offerFirst(r);
                    p.c("PreLoader", "task rejected in preloader, put first!!!");

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ThreadPoolExecutor adds a worker above the core size only when offer returns false, so this
     * queue's offer decides between growing the pool and queueing.
     */
    private static final class PreloadQueue<T> extends LinkedBlockingDeque<T> {
        private ThreadPoolExecutor executor;

        /**
         * Must be called once, with a non-null executor, before the first offer; a second call or
         * a null throws.
         */
        public void setExecutor(ThreadPoolExecutor e) {
            synchronized (this) {
                if (executor != null) {
                    throw new IllegalStateException("You can only call setExecutor() once!");
                }

                if (e == null) {
                    throw new NullPointerException("executor argument can't be null!");
                }

                executor = e;
            }
        }

        @Override public boolean offer(T e) {
            synchronized (this) {
                // Example: 2 threads, both active, maximum 4, so offer returns false and the
                // executor starts a third thread. With 2 threads and 1 active, the task is queued
                // and the idle thread takes it.
                int size = executor.getPoolSize();
                int active = executor.getActiveCount();
                int max = executor.getMaximumPoolSize();

                // Check if we should create new thread
                /**
                 * 当活跃线程数大于等于当前线程数并且当前线程数小于最大线程数的时候，创建新的线程
                 */
                if (active >= size && size < max) {
                    p.c("PreLoader", "create new preloader thread");
                    // instruct ThreadPoolExecutor to start a new thread
                    return false;
                }
            }
            // otherwise put in front of queue
            return offerFirst(e);
        }
    }

    /**
     * Carries one URL and its byte target to cacheManager.a on a pool thread.
     */
    private static class PreloadTask implements Runnable {
        String url;
        int preloadSize;
        f cacheManager;

        PreloadTask(f cacheManager, String url, int preloadSize) {
            this.url = url;
            this.preloadSize = preloadSize;
            this.cacheManager = cacheManager;
        }

        @Override public void run() {
            // Any Throwable is caught and logged, so a failed preload does not end the worker
            // thread.
            try {
                cacheManager.a(url, preloadSize);
                p.e("PreLoader", "----视频预加载完成 ......................");
            } catch (Throwable e) {
                p.e("PreLoader", "Preload Runnable throw Exception :"+e.getMessage());
            }
        }
    }

}
