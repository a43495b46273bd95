/*
 * Blends two packed ARGB colors. Each RGB channel is converted to linear light, interpolated
 * there, and converted back to sRGB, while alpha is interpolated directly. blendColors relies on
 * the two static transfer functions, which invert each other.
 */
package com.huawei.hms.videoeditor.apk.support;

/**
 * Color interpolation in linear color space.
 */
public class ColorUtils {

    /**
     * sRGB encoding of a 0..1 linear value: a straight segment near black and a 1/2.4 power curve
     * above it. For example, 0.5 maps to about 0.735.
     */
    public static float linearToSrgb(float linear) {
        if (linear <= 0.0031308f) {
            return linear * 12.92f;
        } else {
            return (float) (1.055f * Math.pow(linear, 1.f / 2.4f) - 0.055f);
        }
    }

    /**
     * Inverse of linearToSrgb. For example, 0.5 decodes to about 0.214.
     */
    public static float srgbToLinear(float srgb) {
        if (srgb <= 0.04045f) {
            return srgb / 12.92f;
        } else {
            return (float) Math.pow((srgb + 0.055f) / 1.055f, 2.4f);
        }
    }

    public static int blendColors(float ratio, int colorInt, int nextColorInt) {
        // Identical colors return unchanged, whatever the ratio.
        if (colorInt == nextColorInt) {
            return colorInt;
        }

        // Channels come from bits 24-31 (alpha), 16-23, 8-15 and 0-7, scaled to 0..1. The 0xff
        // mask keeps the sign-extended shift of a negative ARGB int in range.
        float colorAlpha = ((colorInt >> 24) & 0xff) / 255f;
        float colorRed = ((colorInt >> 16) & 0xff) / 255f;
        float colorGreen = ((colorInt >> 8) & 0xff) / 255f;
        float colorBlue = (colorInt & 0xff) / 255f;

        float nextColorAlpha = ((nextColorInt >> 24) & 0xff) / 255f;
        float nextColorRed = ((nextColorInt >> 16) & 0xff) / 255f;
        float nextColorGreen = ((nextColorInt >> 8) & 0xff) / 255f;
        float nextColorBlue = (nextColorInt & 0xff) / 255f;

        colorRed = ColorUtils.srgbToLinear(colorRed);
        colorGreen = ColorUtils.srgbToLinear(colorGreen);
        colorBlue = ColorUtils.srgbToLinear(colorBlue);

        nextColorRed = ColorUtils.srgbToLinear(nextColorRed);
        nextColorGreen = ColorUtils.srgbToLinear(nextColorGreen);
        nextColorBlue = ColorUtils.srgbToLinear(nextColorBlue);

        // Ratio 0 gives the first color and 1 the second. Because blending happens in linear
        // space, black and white at 0.5 meet at linear 0.5, which re-encodes to channel 188 rather
        // than 128.
        float a = (nextColorAlpha - colorAlpha) * ratio + colorAlpha;
        float r = (nextColorRed - colorRed) * ratio + colorRed;
        float g = (nextColorGreen - colorGreen) * ratio + colorGreen;
        float b = (nextColorBlue - colorBlue) * ratio + colorBlue;

        int animatedAlpha = Math.round(a * 255f);
        int animatedRed = Math.round(ColorUtils.linearToSrgb(r) * 255f);
        int animatedGreen = Math.round(ColorUtils.linearToSrgb(g) * 255f);
        int animatedBlue = Math.round(ColorUtils.linearToSrgb(b) * 255f);

        return animatedAlpha << 24 | animatedRed << 16 | animatedGreen << 8 | animatedBlue;
    }
}
