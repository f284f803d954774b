package com.allezo.component_widget.v2;

import java.util.List;
import java.util.Map;

/**
 * 用于实现最终展示数据<br/>
 * 主要提供基础展示数据。用来被加入各类展示池子中<br/>
 * 主要有平台化和用户自行添加数据两类
 */
public interface IDisplayData {

    /**
     * 不限制
     */
    int STRATEGY_TYPE_UNLIMITED = 1;

    /**
     * 天策略／树叶策略
     */
    int STRATEGY_TYPE_DAY = 2;

    /**
     * 次数策略／果子策略
     */
    int STRATEGY_TYPE_COUNT = 3;

    /**
     * 切片策
     * 当展示到第n个的时候才进行展示
     */
    int STRATEGY_TYPE_SLICE = 4;

    /**
     * 更新当前素材开始展示时间
     */
    void updateDisplayStartTimeMillis(long displayStartTimeMillis);

    /**
     * 更新当前素材结束展示时间
     */
    void updateDisplayEndTimeMillis(long displayEndTimeMillis);

    /**
     * 获取当前广告播放开始时间
     * 不是计划开始时间而是展示开始时间
     */
    long getDisplayStartTimeMillis();

    /**
     * 获取当前广告播放结束时间
     * 不是计划结束时间而是展示结束时间
     */
    long getDisplayEndTimeMillis();

    /**
     * 获取广告类型标识
     *
     * @return 广告标识，用于不同广告的拦截器实现
     */
    String getAdType();

    /**
     * 获取当前资源id
     *
     * @return
     */
    int getId();

    /**
     * 获取屏幕id
     *
     * @return
     */
    int getScreenId();

    /**
     * 获取模版id
     *
     * @return 如果属于模版类型，返回模版id
     */
    int getTemplateId();

    /**
     * 获取广告的位置id
     *
     * @return 如果属于广告位类型，返回广告的位置id， 用于声音播放控制
     */
    int getSlotId();

    /**
     * 获取当前播放链接
     *
     * @return 如果属于图片类型，返回图片链接，否则返回null
     */
    String getTrackUrl();

    /**
     * 获取当前素材时长
     *
     * @return
     */
    long getDurationMillis();

    /**
     * 计划开始播放时间
     *
     * @return 计划播放开始的时间戳
     */
    long getPlanStartMillis();

    /**
     * 计划结束播放时间
     *
     * @return 计划播放结束的时间戳
     */
    long getPlanEndMillis();

    /**
     * @return 播放优先级标识
     */
    Level level();

    /**
     * 获取展示数据的唯一识别ID
     *
     * @return
     */
    String getTraceId();

    /**
     * 获取当前播放内容<br/>
     *
     * @return 展示内容
     */
    <Content extends IContent> Content getDisplayContent();

    /**
     * 获取广告数据的限制类型
     * 主要有 枚举 {@link IDisplayData#STRATEGY_TYPE_UNLIMITED}
     *
     * @return
     */
    int getLimitType();

    /**
     * 限制的次数
     *
     * @return 限制的次数 {@link #getLimitType()}
     */
    int getLimitCount();

    /**
     * 获取在哪个位置进行播放的策略，这里的位置指的是
     * key --> screenId
     * value --> templateIds
     *
     * @return 当前广告的实际播放策略
     */
    Map<Integer, List<Integer>> getStrategies();

    /**
     * 作为广告单元在刷新计算中集合中的一个条目
     * 主要有素材id，和广告位id进行提供一个
     *
     * @return
     */
    int hashCodeBySlot();

    /**
     * 用于返回展示顺序的sort
     *
     * @return
     */
    int sort();

    /**
     * level() returns the explicit value, which differs from ordinal(): EMERGENCY has ordinal 2
     * but level 10, and REASSURED is negative at -2.
     */
    enum Level {
        /**
         * 保障的优先级，这个主要是平台化用的
         * 刊例广告
         * 预约广告
         * 当广告时间段片段重合的时候会取 {@link #REASSURED} 优先级别高的广告
         *
         * @see #NORAML
         */
        REASSURED(-2),

        /**
         * 正常广告投放
         */
        NORAML(0),

        /**
         * 应急广告级别
         * 当广告时间段片段重合的时候会取 {@link #REASSURED} 优先级别高的广告
         * 该优先级状态下，会跳过其他排中的广告直接播该应急广告
         */
        EMERGENCY(10);
        /**
         * Set once per constant at declaration; nothing reassigns it.
         */
        private int level;

        Level(int level) {
            this.level = level;
        }

        /**
         * Use this value rather than ordinal() wherever a numeric priority is needed.
         */
        public int level() {
            return level;
        }

    }

}
