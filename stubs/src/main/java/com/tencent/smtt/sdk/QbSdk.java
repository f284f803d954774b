/*
 * Stand-in for the document reader SDK's QbSdk, with only the members this library calls. The
 * real SDK downloads its reader core from its maker's servers at run time, which this build
 * cannot reach, so this stand-in has no core to load and says so to the callback.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Nothing to load here: the callback hears that init finished, without an X5 core.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
