/*
 * Locates an update target by screen, template and slot ids, plus an ad id that stays 0 with the
 * three-argument constructor. An instance is passed as the tag to IAssist.downloadContent, which
 * routes it to downloadSlot.
 */
package com.allezo.component_widget.v2;

import com.allezo.component_utils.CompatUtils;

/**
 * 用于定位更新的位置<br/>
 * 主要用于获取某个更新的元素<br/>
 */
public class Temp {
    private int screenId;
    private int templateId;
    private int slotId;
    private int adId;

    public Temp(int screenId, int templateId, int slotId) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
    }

    public Temp(int screenId, int templateId, int slotId, int adId) {
        this.screenId = screenId;
        this.templateId = templateId;
        this.slotId = slotId;
        this.adId = adId;
    }

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public int getSlotId() {
        return slotId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    @Override
    public int hashCode() {
        // All four ids feed the hash, so two Temps for the same slot but different ads generally
        // hash differently.
        return CompatUtils.hashCode(screenId, templateId, slotId, adId);
    }

    /**
     * Slot-level key that leaves out adId, so every ad shown in one slot gives the same value.
     */
    public int hashCodeBySlot() {
        return CompatUtils.hashCode(screenId, templateId, slotId);
    }

    @Override
    public String toString() {
        return "Temp{" +
                "screenId=" + screenId +
                ", templateId=" + templateId +
                ", slotId=" + slotId +
                ", adId=" + adId +
                '}';
    }
}
