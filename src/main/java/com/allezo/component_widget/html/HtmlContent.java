/*
 * Finds the HTML folder and its index.html that sit next to the content file inherited from
 * FileContent.
 */
package com.allezo.component_widget.html;

import com.allezo.component_widget.v2.FileContent;

import java.io.File;

public class HtmlContent extends FileContent{
    public File dir, indexFile;

    public HtmlContent(String url, String fileMd5) {
        super(url, fileMd5);

        // The name is cut at its first dot, so "page.v1.zip" gives folder "page"; a name without a
        // dot makes substring throw.
        String name = file.getName();

        //与文件同名(去掉扩展名)的目录及其中的 index.html
        dir = new File(file.getParentFile(), name.substring(0, name.indexOf(".")));
        indexFile = new File(dir, "index.html");
    }
}
