/*
 * Root container for one screen. Template views are added to an inner full-size content
 * FrameLayout, not to the ScreenView itself. Pause and start reach only the first child of that
 * layout, so one template is expected to be current at a time. Identity is the screen id alone.
 */
package com.allezo.component_widget.v2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 屏幕
 * 1，任何广告的显示的根据视图
 * 2，作为组件整体的parentView，所有的材料需要添加到该视图下
 */
public class ScreenView extends FrameLayout {

    public static final String TAG = ScreenView.class.getSimpleName();

    /**
     * Created by init in both constructors, so it is set before any add, remove or lookup call.
     */
    public FrameLayout contentLayout;
    private int templateId;
    private int screenId;

    public ScreenView(Context context) {
        super(context);
        init();
    }

    public ScreenView(Context context, int screenId) {
        super(context);
        this.screenId = screenId;
        init();
    }

    private void init() {
        contentLayout = new FrameLayout(getContext());
        this.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addTemplateView(TemplateView templateViews, LayoutParams lp) {
        contentLayout.addView(templateViews, lp);
    }

    public void removeAllTemplateView() {
        contentLayout.removeAllViews();
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getScreenId() {
        return screenId;
    }

    @Override
    public int hashCode() {
        // Equality reduces to this value, so two ScreenViews with the same screenId are equal.
        // Calling setScreenId also changes the view's identity, so change it only while the view
        // is not a key in a hashed collection.
        return screenId;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && (obj instanceof ScreenView) && obj.hashCode() == this.hashCode();
    }

    /**
     * 获取当前的模版View
     * 注意：只能拿到当前模版
     *
     * @return 拿到当前模版View
     */
    public TemplateView getCurrentTemplateView() {
        int childCount = contentLayout.getChildCount();
        if (childCount > 0) {
            // Only index 0 is inspected. If several templates were added, onPause and onStart
            // reach just the first one.
            View view = contentLayout.getChildAt(0);
            if (view instanceof TemplateView)
                return (TemplateView) view;
        }
        return null;
    }

    /**
     * 暂停屏幕内所有的模版材料播放
     */
    public void onPause() {
        TemplateView templateView = getCurrentTemplateView();
        if (templateView != null)
            templateView.onPause();
    }

    public void onStart() {
        TemplateView templateView = getCurrentTemplateView();
        if (templateView != null)
            templateView.onStart();
    }


    public void setTemplateId(int id) {
        this.templateId = id;
    }

    @Override
    public String toString() {
        return "ScreenView{" +
                "screenId=" + screenId +
                '}';
    }
}
