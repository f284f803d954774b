package com.allezo.component_widget.txt;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.allezo.component_widget.v2.BasicSlotView;

/**
 * @desc 字幕控件
 */
public class TextControl extends BasicSlotView<TextContent> {

    public TextControl(Context context) {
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
        return new MultipleScrollTextView(getContext());
    }

    @Override
    protected void setupContentView(View contentView, TextContent slotContent) {
        // Setters must run before setText, because rows copy the settings when they are created.
        // setText must run before startTextScroll, because getMaxTextWidth is measured there.
        if (contentView instanceof MultipleScrollTextView) {
            // A field takes the default only when it holds its unset marker and a default exists.
            // An explicit fontLocation 2 cannot be told apart from unset.
            String speed = slotContent.speed.equals("-1") && defTextContent != null ? defTextContent.speed : slotContent.speed;
            int fontLocation = slotContent.fontLocation == 2 && defTextContent != null ? defTextContent.fontLocation : slotContent.fontLocation;
            String direction = slotContent.direction.equals("-1") && defTextContent != null ? defTextContent.direction : slotContent.direction;
            // Transparent counts as unset, so explicitly transparent text or background gets the
            // default.
            int color = slotContent.fontColor == Color.TRANSPARENT && defTextContent != null ? defTextContent.fontColor : slotContent.fontColor;
            int backgroundColor = slotContent.backgroundColor == Color.TRANSPARENT && defTextContent != null ? defTextContent.backgroundColor : slotContent.backgroundColor;
            int textSize = (slotContent.fontSize <= 0 && defTextContent != null) ? defTextContent.fontSize : slotContent.fontSize;
            // A non-numeric speed keeps level 1, which means no scrolling. "-1" parses and is then
            // clamped to 1.
            int speedLevel = 1;
            try {
                speedLevel = Integer.parseInt(speed);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((MultipleScrollTextView) contentView).setTextSpeedLevel(speedLevel);
            ((MultipleScrollTextView) contentView).setTextGravity(fontLocation);
            ((MultipleScrollTextView) contentView).setTextColor(color);
            ((MultipleScrollTextView) contentView).setTextSize(textSize);
            ((MultipleScrollTextView) contentView).setBackgroundColor(backgroundColor);
            ((MultipleScrollTextView) contentView).setText(slotContent.text);
            ((MultipleScrollTextView) contentView).startTextScroll("1".equals(direction), width, ((MultipleScrollTextView) contentView).getMaxTextWidth());
        }

    }

    // 控件的默认属性
    private TextContent defTextContent;

    /**
     * This must be set before content is set up, or the fallbacks above see null.
     */
    public void setDefTextContent(TextContent textContent) {
        defTextContent = textContent;
    }
}
