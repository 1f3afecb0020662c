/*
 * Creates threads for the progress executor, naming each with a fixed prefix and a counter that
 * starts at 1.
 */
package com.pelvodex.market.ui.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "UpdateDownProgressUtil #" + threadCount.getAndIncrement());
    }
}
