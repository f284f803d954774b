/*
 * Carries the one URL that a web widget loads; the constructor stores it as given.
 */
package com.allezo.component_widget.web;

import com.allezo.component_widget.v2.IContent;

/**
 * 功能：WEB WIDGET内容
 */
public class WebContent implements IContent {
    public String url;

    public WebContent(String url) {
        this.url = url;
    }
}
