/*
 * Process-wide holder of two executors: one runs tasks one at a time in submission order, and a
 * cached pool runs tasks concurrently on reused or new threads.
 */
package com.callevo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description: 线程池管理类
 */
public class ThreadPoolManager {
    private ExecutorService singleThreadExecutor;//单线程线程池
    private ExecutorService cachedThreadPool;//缓存线程池

    /**
     * Loaded on the first getInstance call, so the instance is created lazily, once, without
     * locking.
     */
    private static class InstanceHolder {
        private static final ThreadPoolManager instance = new ThreadPoolManager();
    }

    private ThreadPoolManager() {
        // Both fields are always null here, so each executor is created once with the singleton;
        // nothing in this class shuts them down.
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
    }

    public static ThreadPoolManager getInstance() {
        return InstanceHolder.instance;
    }

    public void executeOnCachedPool(Runnable runnable) {
        cachedThreadPool.execute(runnable);
    }

    public void executeOnSingleThread(Runnable runnable) {
        singleThreadExecutor.execute(runnable);
    }
}
