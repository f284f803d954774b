package com.allezo.component_widget;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread after its pool and a running number, e.g. "VideoViewCompat-3".
 */
public class ThreadFactory implements java.util.concurrent.ThreadFactory {

    private final AtomicInteger count = new AtomicInteger();
    private final String name;

    public ThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
