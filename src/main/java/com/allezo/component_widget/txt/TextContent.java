package com.allezo.component_widget.txt;

import com.allezo.component_widget.v2.FontContent;

public class TextContent extends FontContent {
    /**
     * These defaults act as "unset" markers. TextControl swaps fontLocation 2 and speed or
     * direction "-1" for its defaults. Code 2 lays out centered.
     */
    public int fontLocation = 2;
    public String speed = "-1";
    public String direction = "-1";

    @Override
    public String toString() {
        return "TextContent{" +
                "fontLocation=" + fontLocation +
                ", speed='" + speed + '\'' +
                ", direction='" + direction + '\'' +
                ", color=" + fontColor +
                ", textSize=" + fontSize +
                ", textContent='" + text + '\'' +
                ", backgroundColor=" + backgroundColor +
                '}';
    }
}
