/*
 * Handles widgets of type "time": it reports that type and creates a TimeControl slot view bound
 * to TimeContent configs.
 */
package com.allezo.component_widget.time;

import android.content.Context;

import com.allezo.component_widget.v2.BasicSlotView;
import com.allezo.component_widget.v2.SimpleWidgetGenerateInterceptor;

public abstract class TimeWidgetGenerateInterceptor extends SimpleWidgetGenerateInterceptor<TimeContent> {

    @Override
    public BasicSlotView onInterceptor(Context context) {
        return new TimeControl(context);
    }

    @Override
    public String[] supportType() {
        return new String[]{"time"};
    }
}
