package com.allezo.component_widget.v2;

import androidx.collection.ArrayMap;

import com.allezo.component_log.Log;
import com.allezo.component_utils.ThreadPool;

import java.util.concurrent.ExecutorService;

/**
 * A process-wide singleton holding interceptors by type, the assist, and playback settings.
 */
@SuppressWarnings("All")
public class ComponentManager {

    private static final ComponentManager COMPONENT_MANAGER = new ComponentManager();

    @SuppressWarnings("All")
    private final ArrayMap<String/* type*/, WidgetGenerateInterceptor> widgetGenerateInterceptors = new ArrayMap();
    /**
     * Null until setAssist. Slot views and FileContent call getAssist() without a null check, so
     * set this first.
     */
    private IAssist assist;

    /**
     * Created eagerly along with the singleton.
     */
    public final ExecutorService pool = ThreadPool.newCachedThreadPool("ComponentManager");

    private ComponentManager() {
    }

    public static ComponentManager getInstance() {
        return COMPONENT_MANAGER;
    }

    /**
     * A null interceptor, or one with no types, is logged and ignored.
     */
    public void addWidgetGenerateInterceptor(WidgetGenerateInterceptor widgetGenerateInterceptor) {
        if (widgetGenerateInterceptor == null) {
            Log.w("widgetGenerateInterceptor == null");
            return;
        }
        String[] strings = widgetGenerateInterceptor.supportType();
        if (strings == null || strings.length == 0) {
            Log.w("supportType isEmpty");
            return;
        }
        // Each listed type maps to the same interceptor instance.
        for (String type : strings) {
            widgetGenerateInterceptors.put(type, widgetGenerateInterceptor);
        }
    }

    public WidgetGenerateInterceptor getWidgetGenerateInterceptor(String type) {
        return widgetGenerateInterceptors.get(type);
    }

    public void cleanWidgetGenerateInterceptors() {
        widgetGenerateInterceptors.clear();
    }

    /**
     * 控件回调
     */
    public void callback(int screenId, int templateId, int slotId, IContent content) {

    }


    public IAssist getAssist() {
        return assist;
    }

    public void setAssist(IAssist assist) {
        this.assist = assist;
    }

    public enum DisplayType {
        XY,
        SCALE;
    }

    public enum VideoType {
        SURFACE,
        TEXTURE;// 纹理类型（默认）
    }

    private DisplayType displayType = DisplayType.XY;
    /**
     * Texture is the default video type.
     */
    private VideoType videoType = VideoType.TEXTURE;

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
    }

    public VideoType getVideoType() {
        return videoType;
    }

    public void setVideoType(VideoType videoType) {
        this.videoType = videoType;
    }

    private int softDecodeCount;

    public int getSoftDecodeCount() {
        return softDecodeCount;
    }

    public void setSoftDecodeCount(int softDecodeCount) {
        this.softDecodeCount = softDecodeCount;
    }

    private boolean isVideoRealTimeSync;

    public boolean isVideoRealTimeSync() {
        return isVideoRealTimeSync;
    }

    public void setVideoRealTimeSync(boolean videoRealTimeSync) {
        isVideoRealTimeSync = videoRealTimeSync;
    }

    private boolean isSyncPlay;

    public boolean isSyncPlay() {
        return isSyncPlay;
    }

    public void setSyncPlay(boolean syncPlay) {
        isSyncPlay = syncPlay;
    }
}
