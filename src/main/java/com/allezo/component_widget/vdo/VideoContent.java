/*
 * Holds a video file with its cover image and mute flag. The video URL and MD5 are passed to the
 * FileContent constructor. The cover's local File is resolved from its URL once, at construction,
 * through the component manager's assist.
 */
package com.allezo.component_widget.vdo;

import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.FileContent;

import java.io.File;

public class VideoContent extends FileContent {
    public String coverFileUrl;

    public String coverFileMd5;

    public File coverFile;

    public boolean isMutePlay;

    public VideoContent(String videoUrl, String videoMd5, String coverUrl, String coverMd5, boolean isMutePlay) {
        super(videoUrl, videoMd5);
        this.coverFileUrl = coverUrl;
        this.coverFileMd5 = coverMd5;
        this.isMutePlay = isMutePlay;

        coverFile = ComponentManager.getInstance().getAssist().url2File(coverFileUrl);
    }
}
