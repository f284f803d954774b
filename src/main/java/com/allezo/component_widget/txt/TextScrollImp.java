package com.allezo.component_widget.txt;

/**
 * @desc 左对齐实现
 */
class TextScrollImp extends TextScroll {
    @Override
    void startLeftScroll() {
        // Legs alternate: 0 to minus width, then maxTextWidth back to 0. The current leg is
        // detected by final x.
        if (-width == scroller.getFinalX()) {
            startScroll(maxTextWidth, -maxTextWidth);
        } else {
            startScroll(0, -width);
        }
    }

    @Override
    void startRightScroll() {
        if (maxTextWidth == scroller.getFinalX()) {
            startScroll(-width, width);
        } else {
            startScroll(0, maxTextWidth);
        }
    }
}
