/*
 * Creates threads named AsyncTask #n, where n counts up from 1.
 */
package com.pelvodex.market.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NumberedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        // getAndIncrement keeps the numbers distinct even when threads are created concurrently.
        return new Thread(runnable, "AsyncTask #" + count.getAndIncrement());
    }
}
