/*
 * Immutable holder of a fill's name, hidden flag, animatable colour and opacity, and the Android
 * path fill type; values are stored as given and only read back.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Path;

/**
 * Model of a shape fill: colour, opacity and fill rule.
 */
public class ShapeFill {
    private final String name;

    private final boolean hidden;

    private final AnimatableColorValue color;

    private final AnimatableIntegerValue opacity;

    /**
     * Decides which regions of a self-intersecting or nested path count as inside.
     */
    private final Path.FillType fillType;

    public ShapeFill(String name, boolean hidden, AnimatableColorValue color, AnimatableIntegerValue opacity,
        Path.FillType fillType) {
        this.name = name;
        this.hidden = hidden;
        this.color = color;
        this.opacity = opacity;
        this.fillType = fillType;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public AnimatableColorValue getColor() {
        return color;
    }

    public AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    public Path.FillType getFillType() {
        return fillType;
    }
}
