package com.allezo.component_widget.v2;

import android.widget.FrameLayout;

/**
 * 衡量定义
 * 用于记录广告位初始化待属性
 * 主要是为了解耦content，只聚焦主要的属性
 */
public interface IMeasure {
    /**
     * 宽度
     * 由于更新的时候都是进行下载预备、预计都会有文件下载相关的操作，这边宽高进行int固定
     *
     * @return
     */
    int width();

    /**
     * 高度 {@link #width()}
     *
     * @return
     */
    int height();

    /**
     * 左距离
     *
     * @return
     */
    int left();

    /**
     * 上距离 {@link #left()}
     *
     * @return
     */
    int top();

    /**
     * Sizes the view to exactly width() by height() and offsets it by left() and top() as margins.
     * This only takes effect under a FrameLayout parent.
     */
    default FrameLayout.LayoutParams frameLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width(), height());
        lp.topMargin = top();
        lp.leftMargin = left();
        return lp;
    }
}
