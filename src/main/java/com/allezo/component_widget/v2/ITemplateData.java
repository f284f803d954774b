package com.allezo.component_widget.v2;

import java.util.List;

/**
 * 模版数据对象
 * 用于实现模版基础的数据结构
 */
public interface ITemplateData extends IMeasure {

    /**
     * 模版所在的屏幕id
     *
     * @return
     */
    int getScreenId();

    /**
     * 模版id
     *
     * @return
     */
    int getTemplateId();

    /**
     * 获取广告位数据列表
     *
     * @return 广告位数据列表
     */
    List<ISlotData> getSlotDataList();

    /**
     * 是否有下一个
     *
     * @return true 有 false 无
     */
    boolean hasNextTemplate();
}
