/*
 * Maps the slot type key to a new SlotView, validates content by the gasket file and its MD5, and
 * reports the gasket URL as the one to fetch. The class is kept abstract for subclasses to finish.
 */
package com.allezo.component_widget.slot;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class SlotGenerateInterceptor implements WidgetGenerateInterceptor<SlotContent> {

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new SlotView(context);
    }

    @Override
    public String[] supportType() {
        return new String[]{"slot"};
    }

    @Override
    public boolean isValidContent(SlotContent iContent) {
        return isValidFile(iContent.gasketFile, iContent.gasketFileMd5, "SlotContent gasketFile");
    }

    @Override
    public String[] getUrls(SlotContent iContent) {
        return new String[]{iContent.gasketFileUrl};
    }

}
