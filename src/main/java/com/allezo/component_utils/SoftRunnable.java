package com.allezo.component_utils;

import androidx.annotation.NonNull;

/**
 * Runs onRun only while the reference still holds; once it is cleared or collected, run does
 * nothing.
 */
public abstract class SoftRunnable<T> extends SoftCls<T> implements Runnable {

    public SoftRunnable(T reference) {
        super(reference);
    }

    @Override
    public void run() {
        T reference = softReference.get();
        if (reference != null) {
            onRun(reference);
        }
    }

    protected abstract void onRun(@NonNull T reference);
}
