package com.allezo.component_widget.txt;

/**
 * @desc 右对齐实现
 */
class TextScrollRightImp extends TextScroll {

    @Override
    void startLeftScroll() {
        // Legs alternate: 0 to minus maxTextWidth, then width back to 0. The current leg is
        // detected by the scroller's final x.
        if (-maxTextWidth == scroller.getFinalX()) {
            startScroll(width, -width);
        } else {
            startScroll(0, -maxTextWidth);
        }
    }

    @Override
    void startRightScroll() {
        if (width == scroller.getFinalX()) {
            startScroll(-maxTextWidth, maxTextWidth);
        } else {
            startScroll(0, width);

        }
    }
}
