package com.allezo.component_widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the WebView that web, HTML and carousel slots show. Callers add mWv itself to their
 * layout; this holder is not a view.
 */
public class SimpleWebView {

    public WebView mWv;

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebView(Context context) {
        mWv = new WebView(context);
        WebSettings settings = mWv.getSettings();
        settings.setJavaScriptEnabled(true);
        // HTML slots load their index.html from a local folder.
        settings.setAllowFileAccess(true);
        // Links open inside the slot rather than in a browser.
        mWv.setWebViewClient(new WebViewClient());
    }

    /**
     * Stops loading and frees the WebView; it is not used again after this.
     */
    public void cleanWebView() {
        mWv.stopLoading();
        mWv.destroy();
    }
}
