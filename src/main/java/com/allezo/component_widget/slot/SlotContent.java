/*
 * Holds a slot's settings: ad rotation type and duration, muting, a default scrolling text, and a
 * background filler file given by URL, MD5 and kind. The constructor resolves the URL to a local
 * file through the assist once, so gasketFile reflects that mapping at construction time.
 */
package com.allezo.component_widget.slot;

import com.allezo.component_widget.txt.TextContent;
import com.allezo.component_widget.v2.ComponentManager;
import com.allezo.component_widget.v2.IContent;

import java.io.File;

public class SlotContent implements IContent {

    public int adSwitchType;                    //广告轮询节目切换类型
    public long adSwitchDuration;               //广告轮询切换时长
    public boolean isMutePlay;                  //是否静音播放
    public String gasketFileUrl;                //插槽背景（垫片）文件路径
    public String gasketFileMd5;                //插槽背景（垫片）文件md5
    public File gasketFile;                     //插槽背景（垫片）文件
    public BackgroundLogoType logoType;         //插槽背景（垫片）类型
    public TextContent textContent;             //默认文本参数(单条消息滚动)

    public enum BackgroundLogoType {

        IMG,                                    //图片类型
        VDO                                     //视频类型
    }

    /**
     * url and fileMd5 fill the gasket fields, and type decides whether SlotView plays the filler
     * as a video or shows it as an image.
     */
    public SlotContent(int adSwitchType, long adSwitchDuration, boolean isMutePlay, String url, String fileMd5, BackgroundLogoType type, TextContent textContent) {
        this.adSwitchType = adSwitchType;
        this.adSwitchDuration = adSwitchDuration;
        this.isMutePlay = isMutePlay;
        this.gasketFileUrl = url;
        this.gasketFileMd5 = fileMd5;
        this.logoType = type;
        // SlotView treats a null file here as no filler and shows its default background instead.
        this.gasketFile = ComponentManager.getInstance().getAssist().url2File(url);
        this.textContent = textContent;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj instanceof SlotContent)) {
            SlotContent that = (SlotContent) obj;
            return hashCode() == that.hashCode();
        }
        return false;
    }

}
