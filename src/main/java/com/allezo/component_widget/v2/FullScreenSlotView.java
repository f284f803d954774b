/*
 * Wraps a SlotView so that it spans a whole screen. The constructor binds fixed slot data whose
 * template and slot ids are both FULL_SCREEN_ID, whose offsets are zero and whose size is the
 * given width and height, so frameLayoutParams places it at the screen's top-left corner.
 */
package com.allezo.component_widget.v2;

import android.content.Context;

import com.allezo.component_widget.slot.SlotView;

/**
 * 填充满全屏的slotView
 * 主要用于一些侵入式设计 用户自定义view
 */
public class FullScreenSlotView extends SlotView {
    /**
     * Used for both the template id and the slot id. Because it is negative,
     * TemplateView.findSlotViewById never matches it, since that method rejects negative ids.
     */
    public static final int FULL_SCREEN_ID = -10000;

    public FullScreenSlotView(Context context, int screenId, int width, int height) {
        super(context);
        setSlotData(new FullScreenSlotData(screenId, width, height));
    }

    static class FullScreenSlotData implements ISlotData {
        private int screenId;
        private int width;
        private int height;

        public FullScreenSlotData(int screenId, int width, int height) {
            this.screenId = screenId;
            this.width = width;
            this.height = height;
        }

        @Override
        public int getScreenId() {
            return screenId;
        }

        @Override
        public int getTemplateId() {
            return FULL_SCREEN_ID;
        }

        @Override
        public int getSlotId() {
            return FULL_SCREEN_ID;
        }

        @Override
        public String getType() {
            return "slot";
        }

        /**
         * No content is bound, so this view's data gives no download URLs or content for the
         * interceptors to check.
         */
        @Override
        public IContent getSlotContent() {
            return null;
        }

        @Override
        public int width() {
            return width;
        }

        @Override
        public int height() {
            return height;
        }

        @Override
        public int left() {
            return 0;
        }

        @Override
        public int top() {
            return 0;
        }
    }
}
