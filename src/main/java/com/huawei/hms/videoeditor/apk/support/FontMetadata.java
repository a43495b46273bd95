/*
 * Immutable holder of a text font's family, name, style and ascent, set once in the constructor
 * and read through getters.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Font of an animation's text: family, name, style and ascent.
 */
public class FontMetadata {
    private final String family;

    private final String name;

    private final String style;

    /**
     * Stored as given; no unit or range is checked.
     */
    private final float ascent;

    public FontMetadata(String family, String name, String style, float ascent) {
        this.family = family;
        this.name = name;
        this.style = style;
        this.ascent = ascent;
    }

    public String getFamily() {
        return family;
    }

    public String getName() {
        return name;
    }

    public String getStyle() {
        return style;
    }

    public float getAscent() {
        return ascent;
    }
}
