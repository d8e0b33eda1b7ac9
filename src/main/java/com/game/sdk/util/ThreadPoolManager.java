package com.game.sdk.util;

import com.game.sdk.YTAppService;

/**
 * Runs blocking work off the main thread, on the SDK's pool.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        YTAppService.threadPool.execute(task);
    }
}
