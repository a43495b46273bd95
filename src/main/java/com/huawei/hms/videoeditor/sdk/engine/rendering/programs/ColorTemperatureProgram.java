/*
 * Multiplies each pixel by a colour worked out on the CPU from a kelvin temperature and blends
 * that product in by strength. It then pulls the result back toward the original luminance by
 * luminancePreservationFactor. setUniforms divides the kelvinToRgb colour channel by channel by
 * the colour of 6500, so 6500 uploads (1, 1, 1) and leaves the frame untouched.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ImageFilterProgram;

/**
 * Tints the image with the colour of a black body at the given temperature, keeping part of the
 * original luminance.
 */
public class ColorTemperatureProgram extends ImageFilterProgram {
    /**
     * tintedLuma is held at 0.0001 or more, so a black tinted pixel never divides by zero. With a
     * preservation factor of 1 the output takes the input's luminance before clamping.
     */
    public static final String FRAGMENT_SHADER =
        "precision mediump float;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform vec3 temperatureColor;\n" +
        "uniform float strength;\n" +
        "uniform float luminancePreservationFactor;\n" +
        "const vec3 luminanceWeighting = vec3(0.2126, 0.7152, 0.0722);\n" +
        "void main() {\n" +
        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    vec3 tinted = mix(color.rgb, color.rgb * temperatureColor, strength);\n" +
        "    float originalLuma = dot(color.rgb, luminanceWeighting);\n" +
        "    float tintedLuma = max(dot(tinted, luminanceWeighting), 0.0001);\n" +
        "    vec3 preserved = tinted * (originalLuma / tintedLuma);\n" +
        "    gl_FragColor = vec4(clamp(mix(tinted, preserved, luminancePreservationFactor), 0.0, 1.0), color.a);\n" +
        "}\n";

    public ColorTemperatureProgram() {
        super(FRAGMENT_SHADER);
    }

    /**
     * @param temperature colour temperature in kelvin, 1000 to 40000; 6500 is neutral
     */
    public void setUniforms(float temperature, float strength, float luminancePreservationFactor) {
        float[] rgb = kelvinToRgb(temperature);
        float[] neutral = kelvinToRgb(6500.0f);
        setVec3("temperatureColor", rgb[0] / neutral[0], rgb[1] / neutral[1], rgb[2] / neutral[2]);
        setFloat("strength", strength);
        setFloat("luminancePreservationFactor", luminancePreservationFactor);
    }

    /**
     * Approximate black body colour (0..1 per channel) of a temperature in kelvin.
     */
    public static float[] kelvinToRgb(float kelvin) {
        double temp = kelvin / 100.0;
        double red;
        double green;
        double blue;
        // At or below 6600 K red is full and green follows the log of temp. Blue is 0 at or below
        // 1900 K, which also keeps log(temp - 10) off zero and negative arguments. Above 6600 K
        // blue is full, and red and green are powers of temp - 60, which is always above 6 there.
        if (temp <= 66) {
            red = 255;
            green = 99.4708025861 * Math.log(temp) - 161.1195681661;
            blue = temp <= 19 ? 0 : 138.5177312231 * Math.log(temp - 10) - 305.0447927307;
        } else {
            red = 329.698727446 * Math.pow(temp - 60, -0.1332047592);
            green = 288.1221695283 * Math.pow(temp - 60, -0.0755148492);
            blue = 255;
        }
        return new float[] {clamp(red), clamp(green), clamp(blue)};
    }

    /**
     * Limits the value to 0..255 and scales it to 0..1, so 270 becomes 1.0 and -5 becomes 0.
     */
    private static float clamp(double value) {
        return (float) (Math.max(0, Math.min(255, value)) / 255.0);
    }
}
