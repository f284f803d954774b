package com.allezo.component_widget.txt;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class TextGenerateInterceptor implements WidgetGenerateInterceptor<TextContent> {
    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new TextControl(context);
    }

    @Override
    public String[] supportType() {
        // Registered under both type keys, so either key maps to this interceptor.
        return new String[]{"CONTENT", "txt"};
    }

    @Override
    public boolean isValidContent(TextContent content) {
        // All text content is accepted, so text slots never wait on a download.
        return true;
    }

    @Override
    public String[] getUrls(TextContent content) {
        // Text needs no files to fetch.
        return null;
    }
}
