package com.allezo.component_widget;

/**
 * @describe 广告标准
 */
public interface AD {
    enum Type {NORMAL, RTB}

    enum ContentType {VDO, IMG, WEB}

    /**
     * 广告id
     *
     * @return 广告id
     */
    long getADId();

    /**
     * 广告所在的位置id
     *
     * @return 广告位置id
     */
    int slotId();

    /**
     * 广告类型
     *
     * @return 广告类型
     */
    Type getAdType();

    /**
     * 广告内容类型
     *
     * @return 广告内容类型
     */
    ContentType getContentType();

    /**
     * 监测链接
     */
    String getTrackUrl();

    /**
     * 广告内容的宽
     */
    int width();

    /**
     * 广告内容的高
     */
    int height();

    /**
     * 广告时长
     */
    long getDurationMillis();

    /**
     * 广告生效时间戳
     */
    long getPlanStartMillis();

    /**
     * 广告失效时间戳
     */
    long getPlanEndMillis();

    /**
     * 对于视频广告,为{@link #getCoverUrl()}配置的视频路径,对于图片广告,为图片地址
     */
    String getUrl();

    /**
     * 封面地址,仅对视频广告有效 <br> 与{@link #getUrl()}配置对应
     */
    String getCoverUrl();

    /**
     * 获取网页内容
     */
    default String getWebContent() {
        // Null by default. Only WEB ads need to override this, and the result is passed to
        // WebView.loadUrl.
        return null;
    }

    /**
     * True only while the current time lies between the plan start and end, both ends included. An
     * end earlier than the start is never within plan.
     */
    default boolean withinPlan() {
        long planStartMillis = getPlanStartMillis();
        long planEndMillis = getPlanEndMillis();
        long nowMillis = System.currentTimeMillis();
        return nowMillis <= planEndMillis && nowMillis >= planStartMillis;
    }
}
