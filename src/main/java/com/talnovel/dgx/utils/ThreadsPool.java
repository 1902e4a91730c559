/*
 * Runs background tasks on one shared cached pool, which creates threads as needed and reuses idle
 * ones; the threads are daemon threads named "ThreadsPool-1", "ThreadsPool-2" and so on.
 */
package com.talnovel.dgx.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池
 */
public class ThreadsPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            // incrementAndGet keeps the numbers unique when threads are created concurrently.
            Thread thread = new Thread(r, "ThreadsPool-" + count.incrementAndGet());
            // 不阻止进程退出
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 在线程池中执行
     */
    public static void executeOnExecutor(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
