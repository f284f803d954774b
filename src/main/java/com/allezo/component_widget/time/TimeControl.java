/*
 * Slot view that shows a ticking clock. It uses a zero default background resource id and a
 * transparent default background color. Its content is a centered TimeView, which setupContentView
 * fills from the config: background color, font size, font color, the list of time elements and
 * the lunar flag.
 */
package com.allezo.component_widget.time;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.allezo.component_widget.v2.BasicSlotView;

public class TimeControl extends BasicSlotView<TimeContent> {

    public TimeControl(Context context) {
        super(context);
    }

    @Override
    protected int getDefBackgroundLogResId() {
        return 0;
    }

    @Override
    protected int getDefBackgroundLogColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected View newContentView() {
        TimeView timeView = new TimeView(getContext().getApplicationContext());
        timeView.setGravity(Gravity.CENTER);
        return timeView;
    }

    @Override
    protected void setupContentView(View contentView, TimeContent config) {
        // Font size is applied in pixels. The text is split on commas into element names, so
        // "year,month,day" gives three elements. A null text passes null, and TimeView then uses
        // its full default pattern.
        if (contentView instanceof TimeView) {
            contentView.setBackgroundColor(config.backgroundColor);
            ((TimeView) contentView).setTextSize(TypedValue.COMPLEX_UNIT_PX, config.fontSize);
            ((TimeView) contentView).setTextColor(config.fontColor);
            ((TimeView) contentView).setElement(config.text == null ? null : config.text.split(","), config.isShowLunar());
        }
    }
}
