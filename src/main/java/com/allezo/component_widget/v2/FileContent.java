package com.allezo.component_widget.v2;

import java.io.File;

public class FileContent implements IContent {

    public String url;
    public String fileMd5;
    public File file;

    public FileContent(String url, String fileMd5) {
        this.url = url;
        this.fileMd5 = fileMd5;
        // Resolved once through the assist when constructed. Changing url later does not update
        // file, and the assist must be set first.
        this.file = ComponentManager.getInstance().getAssist().url2File(url);
    }
}
