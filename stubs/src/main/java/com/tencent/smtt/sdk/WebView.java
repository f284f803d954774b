/*
 * Stand-in for the document reader SDK's WebView, with only the member this library calls.
 * The stand-in has no reader core that could crash, so there is no crash message to give.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView {

    public static String getCrashExtraMessage(Context context) {
        return "";
    }
}
