/*
 * Holds the slot views of one template over a black background. generateTemplateView builds it:
 * for each slot data it asks ViewFactory for a view by type, binds the data, and positions the
 * view using the data's size and offsets. When no interceptor builds a view for a type, it adds a
 * placeholder text view instead. Pause and start reach only the children that are BasicSlotView,
 * and identity comes from the screen and template ids of the bound data.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.allezo.component_utils.CompatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模版view
 * 用于实现模版级别的显示
 * 广告位集合的父容器
 * <p>
 * 不属于实体，主要是为了快速切换
 */
public class TemplateView extends FrameLayout {

    public static final String TAG = TemplateView.class.getSimpleName();

    private int templateId;
    private ITemplateData templateData;

    public TemplateView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public int getTemplateId() {
        return templateId;
    }

    @Override
    public int hashCode() {
        // Before any data is bound, the object's own hash is used. After binding, the hash comes
        // from the screen and template ids, so two views bound to the same pair are equal.
        return templateData == null ? super.hashCode() : CompatUtils.hashCode(templateData.getScreenId(), templateData.getTemplateId());
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof TemplateView) && obj.hashCode() == this.hashCode();
    }

    /**
     * 设置数据并且初始化数据信息
     *
     * @param templateData 数据
     */
    public void setTemplateData(ITemplateData templateData) {
        // A null argument is logged and ignored, so any previously bound data and templateId are
        // kept.
        if (templateData == null) {
            Log.e(TAG, "设置模板数据为null");
            return;
        }
        this.templateData = templateData;
        this.templateId = templateData.getTemplateId();
    }

    /**
     * 获取模版数据
     *
     * @return
     */
    public ITemplateData getTemplateData() {
        return templateData;
    }

    /**
     * 暂停模版材料的播放
     */
    public void onPause() {
        List<BasicSlotView> slotViewList = getSlotViewList();

        if (slotViewList == null || slotViewList.isEmpty())
            return;

        for (BasicSlotView slotView : slotViewList) {
            slotView.onPause();
        }
    }

    public void onStart() {
        List<BasicSlotView> slotViewList = getSlotViewList();

        if (slotViewList == null || slotViewList.isEmpty())
            return;
        for (BasicSlotView slotView : slotViewList) {
            slotView.onResume();
        }
    }

    public List<BasicSlotView> getSlotViewList() {
        int childCount = getChildCount();
        // Returns null when there are no children at all, but an empty list when children exist
        // and none is a BasicSlotView. Callers therefore check both cases, as onPause and onStart
        // do.
        if (0 == childCount)
            return null;

        List<BasicSlotView> slotViews = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null && (child instanceof BasicSlotView))
                slotViews.add((BasicSlotView) child);
        }

        return slotViews;
    }

    public BasicSlotView findSlotViewById(int id) {
        // Negative ids are rejected at once, which also excludes FULL_SCREEN_ID. If several slot
        // views share an id, the first child in order is returned.
        if (id < 0)
            return null;
        List<BasicSlotView> slotViews = getSlotViewList();
        if (slotViews == null || slotViews.isEmpty())
            return null;

        for (BasicSlotView view : slotViews) {
            if (id == view.getSlotId())
                return view;
        }
        return null;
    }

    /**
     * 生产模版View
     *
     * @param templateData 数据内容
     * @return
     */
    public static TemplateView generateTemplateView(Context context, ITemplateData templateData) {
        // templateData must not be null here, because it is read before setTemplateData gets to
        // run its null check.
        final int templateId = templateData.getTemplateId();
        List<ISlotData> slotDataList = templateData.getSlotDataList();

        TemplateView templateView = new TemplateView(context);
        templateView.setTemplateData(templateData);
        // A missing or empty slot list still returns a bound, empty template view rather than
        // null.
        if (slotDataList == null || slotDataList.isEmpty()) {
            Log.e(TAG, templateId + " 模板广告位为空");
            return templateView;
        }

        for (ISlotData slotData : slotDataList) {
            if (slotData == null) {
                Log.e(TAG, templateId + " 模板,广告位数据为null");
                continue;
            }
            String type = slotData.getType();
            // A null slot entry or an empty type is skipped entirely, so no placeholder takes its
            // area.
            if (TextUtils.isEmpty(type)) {
                Log.e(TAG, templateId + " 模板,广告位 type isEmpty");
                continue;
            }
            BasicSlotView slotView = ViewFactory.generateSlotViewByType(context, type);
            if (slotView != null) {
                slotView.setSlotData(slotData);
                templateView.addView(slotView, slotData.frameLayoutParams());
            } else {
                Log.e(TAG, "生成广告位失败 : " + type);
                //接口降级
                templateView.addView(ViewFactory.generateUnSupportView(context, type), slotData.frameLayoutParams());
            }
        }
        return templateView;
    }
}
