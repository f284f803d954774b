/*
 * Supplies VideoControl as the widget for content typed "VDO" or "video". It checks that the video
 * file, and the cover file if one is given, match their md5 values. It lists the video and cover
 * URLs to fetch, and picks the IVideo player class for a given video type.
 */
package com.allezo.component_widget.vdo;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.WidgetGenerateInterceptor;

public abstract class VideoGenerateInterceptor implements WidgetGenerateInterceptor<VideoContent> {
    @Override
    public BasicSlotView onInterceptor(Context ctx) {
        return new VideoControl(ctx);
    }

    @Override
    public String[] supportType() {
        return new String[]{
                "VDO",
                "video",
        };
    }

    @Override
    public boolean isValidContent(VideoContent content) {
        boolean isValidVideo = isValidFile(content.file, content.fileMd5, "VideoContent file");
        // A missing cover is allowed, but a present one must pass the same check as the video.
        boolean isValidCover = content.coverFile == null || isValidFile(content.coverFile, content.coverFileMd5, "VideoContent coverFile");
        return isValidVideo && isValidCover;
    }

    @Override
    public String[] getUrls(VideoContent content) {
        return new String[]{content.url, content.coverFileUrl};
    }

    public IVideo generateVideo(Context ctx, ComponentManager.VideoType type) {
        // Any type other than TEXTURE, including null, gets the framework-based VideoView.
        if (ComponentManager.VideoType.TEXTURE.equals(type)) {
            return new TextureVideoView(ctx);
        } else {
            return new VideoView(ctx);
        }
    }
}
