package com.allezo.component_log;

/**
 * The components' log: every message goes to android.util.Log, under the component tag unless a
 * tag is given.
 */
public final class Log {

    public static final String TAG = "component_widget";

    private Log() {
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
