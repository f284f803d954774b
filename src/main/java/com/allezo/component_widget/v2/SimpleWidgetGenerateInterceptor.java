/*
 * Base interceptor that accepts any content and gives no URLs, so IAssist.downloadContent returns
 * without starting any download for its type.
 */
package com.allezo.component_widget.v2;

/**
 * 用于快速创建拦截器
 */
public abstract class SimpleWidgetGenerateInterceptor<Content extends IContent> implements WidgetGenerateInterceptor<Content> {

    @Override
    public boolean isValidContent(Content content) {
        return true;
    }

    @Override
    public String[] getUrls(Content content) {
        return null;
    }

}
