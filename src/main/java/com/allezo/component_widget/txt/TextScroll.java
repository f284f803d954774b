package com.allezo.component_widget.txt;

import android.widget.Scroller;

/**
 * @desc 抽象字幕滚动
 */
public abstract class TextScroll {
    /**
     * 字幕从左往右滚动
     */
    abstract void startLeftScroll();

    /**
     * 字幕从右往左滚动
     */
    abstract void startRightScroll();

    /**
     * Horizontal only. Duration grows with distance, so speed stays constant whatever the leg
     * length.
     */
    protected void startScroll(int startX, int dx) {
        if (scroller == null) return;
        scroller.startScroll(startX, 0, dx, 0,
                generateDuration(Math.abs(dx)));
    }

    protected Scroller scroller;
    protected float speed;
    protected int width;
    protected int maxTextWidth;

    public void init(int width, int maxTextWidth, float speed, Scroller scroller) {
        this.width = width;
        this.maxTextWidth = maxTextWidth;
        this.speed = speed;
        this.scroller = scroller;
    }

    /**
     * Milliseconds equal distance divided by speed, so 600 px at 0.1 takes 6000 ms. A speed of 0
     * or less gives duration 0.
     */
    protected int generateDuration(int dx) {
        if (speed <= 0) return 0;
        return (int) (dx / speed);
    }

}
