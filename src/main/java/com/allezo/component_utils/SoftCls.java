package com.allezo.component_utils;

import java.lang.ref.SoftReference;

/**
 * Holds its reference softly, so a listener or task made from it does not keep the referent
 * alive. Clearing softReference cuts it off for good.
 */
public class SoftCls<T> {

    public final SoftReference<T> softReference;

    public SoftCls(T reference) {
        softReference = new SoftReference<>(reference);
    }
}
