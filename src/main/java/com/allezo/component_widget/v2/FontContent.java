package com.allezo.component_widget.v2;

/**
 * @desc 文本内容
 */
public class FontContent implements IContent {
    /**
     * These default to 0. TextControl treats color 0, which is transparent, and size of 0 or less
     * as unset.
     */
    public int fontColor;
    public int fontSize;
    public String text;
    public int backgroundColor;

    @Override
    public String toString() {
        return "FontContent{" +
                "fontColor=" + fontColor +
                ", fontSize=" + (fontSize) +
                ", element='" + text + '\'' +
                '}';
    }

}
