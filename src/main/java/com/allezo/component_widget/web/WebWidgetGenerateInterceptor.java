/*
 * Maps the types "web" and "WEB" to a new WebControl and accepts content only when its URL is
 * non-empty; getUrls reports no URLs.
 */
package com.allezo.component_widget.web;

import android.content.Context;
import android.text.TextUtils;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

/**
 * 功能：WEB内容拦截器
 */
public abstract class WebWidgetGenerateInterceptor implements WidgetGenerateInterceptor<WebContent> {
    public BasicSlotView onInterceptor(Context context) {
        return new WebControl(context);
    }

    public String[] supportType() {
        return new String[]{"web", "WEB"};
    }

    @Override
    public boolean isValidContent(WebContent content) {
        // A null or zero-length URL makes the content invalid.
        return !TextUtils.isEmpty(content.url);
    }

    @Override
    public String[] getUrls(WebContent content) {
        return null;
    }
}
