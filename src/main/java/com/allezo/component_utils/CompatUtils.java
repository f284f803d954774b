package com.allezo.component_utils;

import java.util.Arrays;

public final class CompatUtils {

    private CompatUtils() {
    }

    /**
     * One hash over all the values in order, so equal ids give equal hashes.
     */
    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }
}
