/*
 * Moves each colour channel away from 0.5, or toward it, by the contrast factor, then clamps the
 * result and keeps alpha.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ImageFilterProgram;

/**
 * Scales the colours away from mid grey by contrast (0..4, 1 leaves them unchanged).
 */
public class ColorContrastProgram extends ImageFilterProgram {
    public static final String FRAGMENT_SHADER =
        "precision mediump float;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform float contrast;\n" +
        "void main() {\n" +
        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    gl_FragColor = vec4(clamp((color.rgb - vec3(0.5)) * contrast + vec3(0.5), 0.0, 1.0), color.a);\n" +
        "}\n";

    public ColorContrastProgram() {
        super(FRAGMENT_SHADER);
    }

    /**
     * For contrast 2 a channel of 0.7 becomes (0.2 * 2) + 0.5 = 0.9, while contrast 0 turns every
     * channel into 0.5.
     */
    public void setUniforms(float contrast) {
        setFloat("contrast", contrast);
    }
}
