/*
 * Maps the type keys img and IMG to a new ImageControl, checks content by its file and MD5, and
 * reports the single URL to fetch. The class is kept abstract for subclasses to finish.
 */
package com.allezo.component_widget.img;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class ImageGenerateInterceptor implements WidgetGenerateInterceptor<ImageContent> {

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new ImageControl(context);
    }

    @Override
    public String[] supportType() {
        return new String[]{"img", "IMG"};
    }

    @Override
    public boolean isValidContent(ImageContent iContent) {
        return isValidFile(iContent.file, iContent.fileMd5, "ImageContent file");
    }

    @Override
    public String[] getUrls(ImageContent iContent) {
        return new String[]{iContent.url};
    }

}
