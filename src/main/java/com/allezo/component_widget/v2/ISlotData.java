package com.allezo.component_widget.v2;

/**
 * 用于广告位数据对象，
 * 实现广告位的基础数据
 * 提供业务界面基础数据展示和UI构建
 * <p>
 * 不管是平台化还是业务侧都会创建，
 * 用于广告位实际展示的数据单元
 */
public interface ISlotData extends IMeasure {

    /**
     * 素材所在的屏幕id
     *
     * @return
     */
    int getScreenId();


    /**
     * 素材所在的模版id
     *
     * @return
     */
    int getTemplateId();

    /**
     * 广告位id
     *
     * @return
     */
    int getSlotId();

    /**
     * @return 素材类型
     */
    String getType();


    /**
     * 素材内容
     *
     * @return
     */
    IContent getSlotContent();


}
