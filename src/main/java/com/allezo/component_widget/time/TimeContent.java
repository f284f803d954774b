/*
 * Adds a lunar-date flag to the font settings, which the time widget reads to decide whether to
 * show the lunar month and day.
 */
package com.allezo.component_widget.time;

import com.allezo.component_widget.v2.FontContent;

public class TimeContent extends FontContent {
    private boolean showLunar;

    public boolean isShowLunar() {
        return showLunar;
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
    }
}
