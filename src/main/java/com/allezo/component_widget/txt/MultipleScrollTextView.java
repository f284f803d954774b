package com.allezo.component_widget.txt;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * @desc 支持多文本滚动
 */
public class MultipleScrollTextView extends LinearLayout implements IScrollText {
    private float size;
    private int color;
    private int gravity;
    private int speedLevel;
    private CharSequence text;
    /**
     * The text is split on this literal tag, and each piece becomes its own scrolling row.
     */
    private static final String BR = "<br>";

    public MultipleScrollTextView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setTextSize(float size) {
        this.size = size;
    }

    @Override
    public void setTextColor(int color) {
        this.color = color;
    }

    @Override
    public void setTextGravity(int gravity) {
        this.gravity = gravity;
        // 4: 左对齐, 6: 右对齐, 其他: 居中
        switch (gravity) {
            case 4:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                break;
            case 6:
                setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                break;
            default:
                setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    public void setTextSpeedLevel(int speedLevel) {
        this.speedLevel = speedLevel;
    }

    @Override
    public void setText(CharSequence text) {
        this.text = text;
        // Empty or null text returns before clearing, so the previous rows and maxTextWidth stay
        // as they were.
        if (TextUtils.isEmpty(text)) return;
        int childCount = getChildCount();
        if (childCount > 0) {
            removeAllViews();
        }
        // Reset so the width reflects only the rows built from this text.
        maxTextWidth = 0;
        String string = text.toString();
        if (string.indexOf(BR) == -1) {
            itemText(string);
        } else {
            // split drops trailing empty pieces, so "a<br>" gives one row, while "<br>b" gives an
            // empty first row.
            String[] strings = string.split(BR);
            if (strings == null) return;
            for (String s : strings) {
                itemText(s);
            }
        }
    }

    private int maxTextWidth = 0;

    /**
     * Each row copies size, color, gravity and speed as they are now, so setters called after
     * setText do not reach rows that already exist.
     */
    void itemText(String string) {
        ScrollTextView scrollTextView = new ScrollTextView(getContext());
        scrollTextView.setTextSize(size);
        scrollTextView.setTextColor(color);
        scrollTextView.setTextGravity(gravity);
        scrollTextView.setTextSpeedLevel(speedLevel);
        scrollTextView.setText(string);
        TextPaint paint = scrollTextView.getPaint();
        // Measured after setTextSize so the paint uses the row's size. The widest row wins,
        // truncated to int.
        maxTextWidth = (int) Math.max(maxTextWidth, paint.measureText(string));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(scrollTextView, layoutParams);
    }

    /**
     * Every row gets the same width values, so all rows move in step. Only ScrollTextView children
     * are driven.
     */
    @Override
    public void startTextScroll(boolean fromLeft, int width, int maxTextWidth) {
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt != null && childAt instanceof ScrollTextView) {
                    ((ScrollTextView) childAt).startTextScroll(fromLeft, width, maxTextWidth);
                }
            }
        }
    }

    public int getMaxTextWidth() {
        return maxTextWidth;
    }
}
