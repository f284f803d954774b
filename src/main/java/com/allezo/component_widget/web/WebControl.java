/*
 * Shows a web page inside a widget slot. newContentView builds a SimpleWebView and returns its
 * inner WebView as the content view. setupContentView loads the content's URL when the view it
 * gets is a WebView, and detaching from the window cleans the SimpleWebView up.
 */
package com.allezo.component_widget.web;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.allezo.component_widget.v2.BasicSlotView;

public class WebControl extends BasicSlotView<WebContent> {
    private SimpleWebView mSwv;

    public WebControl(Context context) {
        super(context);
    }

    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_web;
    }

    protected int getDefBackgroundLogColor() {
        return Color.parseColor("#70CCF9");
    }

    protected View newContentView() {
        // Kept in a field so that onDetachedFromWindow can clean the same instance whose view was
        // returned.
        mSwv = new SimpleWebView(getContext());
        return mSwv.mWv;
    }

    @Override
    protected void setupContentView(View contentView, WebContent content) {
        if (contentView instanceof WebView) {
            ((WebView) contentView).loadUrl(content.url);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Null when newContentView has not yet run, so there is nothing to clean.
        if (mSwv != null) {
            mSwv.cleanWebView();
        }
        super.onDetachedFromWindow();
    }

}
