package com.ralviria.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work. Idle threads end after a minute.
 */
public class ThreadManager {

    private static ExecutorService normalPool;

    public static synchronized ExecutorService getNormalPool() {
        if (normalPool == null) {
            normalPool = Executors.newCachedThreadPool();
        }
        return normalPool;
    }
}
