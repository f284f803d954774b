/*
 * Image content: a URL and its MD5, handed unchanged to FileContent.
 */
package com.allezo.component_widget.img;

import com.allezo.component_widget.v2.FileContent;

public class ImageContent extends FileContent {
    public ImageContent(String url, String fileMd5) {
        super(url, fileMd5);
    }
}
