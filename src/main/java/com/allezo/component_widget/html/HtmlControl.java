/*
 * Shows HTML content in a WebView. newContentView builds a SimpleWebView and returns its inner
 * WebView, and setupContentView then loads the content's index.html from disk into that view.
 */
package com.allezo.component_widget.html;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.web.SimpleWebView;

public class HtmlControl extends BasicSlotView<HtmlContent> {
    private SimpleWebView mSwv;

    public HtmlControl(Context context) {
        super(context);
    }

    protected int getDefBackgroundLogResId() {
        return R.mipmap.component_logo_html;
    }

    protected int getDefBackgroundLogColor() {
        return Color.parseColor("#8F95A1");
    }

    protected View newContentView() {
        mSwv = new SimpleWebView(getContext());
        return mSwv.mWv;
    }

    @Override
    protected void setupContentView(View newContentView, HtmlContent content) {
        // Any view that is not a WebView is left as it is, and nothing is loaded.
        if (!(newContentView instanceof WebView)) {
            return;
        }

        String mainUri = "file://" + content.indexFile.getAbsolutePath();
        // Marks the content file as last modified through the manager's assist before the page
        // starts loading.
        ComponentManager.getInstance().getAssist().updateLastModified(content.file);
        ((WebView) newContentView).loadUrl(mainUri);
    }
}
