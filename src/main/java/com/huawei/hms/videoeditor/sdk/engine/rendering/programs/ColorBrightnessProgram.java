/*
 * Adds the same brightness offset to red, green and blue, clamps each to 0..1 and keeps the
 * sampled alpha.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ImageFilterProgram;

/**
 * Adds brightness (-1..1) to every colour channel.
 */
public class ColorBrightnessProgram extends ImageFilterProgram {
    public static final String FRAGMENT_SHADER =
        "precision mediump float;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform float brightness;\n" +
        "void main() {\n" +
        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    gl_FragColor = vec4(clamp(color.rgb + vec3(brightness), 0.0, 1.0), color.a);\n" +
        "}\n";

    public ColorBrightnessProgram() {
        super(FRAGMENT_SHADER);
    }

    /**
     * With brightness 0.2 a channel of 0.9 becomes 1.1 and is clamped to 1.0; zero leaves the
     * frame unchanged.
     */
    public void setUniforms(float brightness) {
        setFloat("brightness", brightness);
    }
}
