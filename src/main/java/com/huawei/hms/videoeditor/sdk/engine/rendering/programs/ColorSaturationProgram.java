/*
 * Blends each pixel between its weighted luminance grey and its own colour by the saturation
 * factor, then clamps to 0..1 and keeps alpha.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ImageFilterProgram;

/**
 * Mixes between the grey level (0) and the colour (1), and beyond it up to 2.
 */
public class ColorSaturationProgram extends ImageFilterProgram {
    public static final String FRAGMENT_SHADER =
        "precision mediump float;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform float saturation;\n" +
        "const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
        "void main() {\n" +
        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    vec3 grey = vec3(dot(color.rgb, luminanceWeighting));\n" +
        "    gl_FragColor = vec4(clamp(mix(grey, color.rgb, saturation), 0.0, 1.0), color.a);\n" +
        "}\n";

    public ColorSaturationProgram() {
        super(FRAGMENT_SHADER);
    }

    /**
     * mix gives grey + (colour - grey) * saturation. With grey 0.4 and a channel of 0.6,
     * saturation 2 gives 0.8 and saturation 0 gives 0.4.
     */
    public void setUniforms(float saturation) {
        setFloat("saturation", saturation);
    }
}
