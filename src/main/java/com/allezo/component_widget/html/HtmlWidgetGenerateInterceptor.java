/*
 * Adds the "html" type to widget generation. It creates HtmlControl views, gives the content URL
 * as the only one to fetch, and accepts content only when both files pass the check.
 */
package com.allezo.component_widget.html;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class HtmlWidgetGenerateInterceptor implements WidgetGenerateInterceptor<HtmlContent> {
    public BasicSlotView onInterceptor(Context context) {
        return new HtmlControl(context);
    }

    public String[] supportType() {
        return new String[]{"html"};
    }

    @Override
    public boolean isValidContent(HtmlContent content) {
        // The content file is checked against its MD5, while index.html is checked with a null
        // hash, and each check has its own label.
        return isValidFile(content.file, content.fileMd5, "HtmlContent file")
                && isValidFile(content.indexFile, null, "HtmlContent indexFile");
    }

    @Override
    public String[] getUrls(HtmlContent content) {
        return new String[]{content.url};
    }
}
