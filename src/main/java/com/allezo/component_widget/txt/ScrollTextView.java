package com.allezo.component_widget.txt;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.annotation.IntRange;

/**
 * Single-line TextView that moves its content with a Scroller and chains legs back to back so the
 * motion loops.
 */
public class ScrollTextView extends TextView implements IScrollText {

    public static final String TAG = ScrollTextView.class.getSimpleName();
    private final Scroller scroller;
    /**
     * Level 1 never scrolls. speed stays 0 until setTextSpeedLevel is called.
     */
    private int speedLevel = 1;
    /**
     * Pixels per millisecond per level. At level 3 the speed is 0.15, so a 300 px leg takes 2000
     * ms.
     */
    private static final float SPEED_BASIC = 0.05f;
    private boolean fromLeft = true;
    private float speed;
    private int gravity;
    /**
     * The scroller x seen on the previous frame, because scrollBy takes a delta.
     */
    private int lastX;
    private TextScroll textScroll = null;

    public ScrollTextView(Context context) {
        super(context);
        // 单行文本
        setSingleLine();
        // 设置Scroller滚动时的插值器
        scroller = new Scroller(getContext(), new LinearInterpolator());
    }


    @Override
    public void computeScroll() {
        super.computeScroll();

        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            // Applying deltas keeps scrollX equal to currX when both start at 0. A new leg that
            // starts elsewhere shows up as a single jump.
            scrollBy(currX - lastX, scroller.getCurrY());
            postInvalidate();
            lastX = currX;
        } else if (1 != speedLevel) {
            startScroll();
        }
    }

    /**
     * 模拟滚动
     */
    private void startScroll() {
        if (textScroll == null) return;
        if (fromLeft) {
            textScroll.startLeftScroll();
        } else {
            textScroll.startRightScroll();
        }
        invalidate();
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
    public void setTextSpeedLevel(@IntRange(from = 1, to = 5) int speedLevel) {
        // The annotation is not checked at run time, so out-of-range values are clamped here.
        if (speedLevel < 1) speedLevel = 1;
        if (speedLevel > 5) speedLevel = 5;
        this.speedLevel = speedLevel;
        this.speed = this.speedLevel * SPEED_BASIC;
    }

    @Override
    public void startTextScroll(boolean fromLeft, int width, int maxTextWidth) {
        this.fromLeft = fromLeft;
        // Setting final x to 0 before aborting leaves currX at 0, so the leg implementations take
        // their first-leg branch.
        if (!scroller.isFinished()) {
            scroller.setFinalX(0);
            scroller.setFinalY(0);
            scroller.abortAnimation();
        }
        // After the abort, level 1 leaves the text static.
        if (speedLevel == 1) return;

        // The leg pattern follows the same gravity codes as setTextGravity.
        if (6 == gravity) {
            this.textScroll = new TextScrollRightImp();
        } else if (4 == gravity) {
            this.textScroll = new TextScrollImp();
        } else {
            this.textScroll = new TextScrollCenterImp();
        }
        this.textScroll.init(width, maxTextWidth, speed, scroller);
        startScroll();
    }
}
