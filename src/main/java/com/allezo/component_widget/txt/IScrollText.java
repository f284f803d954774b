package com.allezo.component_widget.txt;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

/**
 * Shared by the single-line ScrollTextView and its multi-row container. Gravity codes 4 and 6 and
 * speed levels 1 to 5 mean the same in both, and level 1 means no scrolling.
 */
public interface IScrollText {

    /**
     * 设置字体大小
     */
    void setTextSize(float size);

    /**
     * 设置字体颜色
     *
     * @param color ARGB
     */
    void setTextColor(@ColorInt int color);

    /**
     * 设置文本对齐方式
     *
     * @param gravity 4 左对齐, 6 右对齐, 其他 居中
     */
    void setTextGravity(int gravity);

    /**
     * 设置滚动速度等级
     *
     * @param speedLevel [1..5]
     */
    void setTextSpeedLevel(@IntRange(from = 1, to = 5) int speedLevel);

    /**
     * 设置文本
     */
    void setText(CharSequence text);

    /**
     * 开启文本滚动
     *
     * @param fromLeft     是否是 从左边 滚动
     * @param width        控件宽
     * @param maxTextWidth 文本最大宽
     */
    void startTextScroll(boolean fromLeft, int width, int maxTextWidth);

}
