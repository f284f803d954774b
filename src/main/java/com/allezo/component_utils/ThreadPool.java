package com.allezo.component_utils;

import com.allezo.component_widget.ThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    private ThreadPool() {
    }

    /**
     * Threads are made on demand, reused while idle and named after the pool.
     */
    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(new ThreadFactory(name));
    }
}
