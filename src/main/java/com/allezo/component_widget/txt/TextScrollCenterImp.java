package com.allezo.component_widget.txt;

/**
 * @desc 中对齐 实现 （默认实现）
 */
class TextScrollCenterImp extends TextScroll {

    @Override
    void startLeftScroll() {
        // Half the slot plus half the text carries centered text fully off one side. For 800 and
        // 300 that is 550. Legs alternate between leaving from 0 and entering from the far side
        // back to 0.
        int whSize = (width / 2) + (maxTextWidth / 2);
        if (0 == scroller.getFinalX()) {
            startScroll(0, -whSize);
        } else {
            startScroll(whSize, -whSize);
        }
    }

    @Override
    void startRightScroll() {
        int whSize = (width / 2) + (maxTextWidth / 2);
        if (0 == scroller.getFinalX()) {
            startScroll(0, whSize);
        } else {
            startScroll(-whSize, whSize);
        }
    }
}
