/*
 * Weights the centre pixel by 1 + 4 * sharpness and subtracts sharpness times each of its left,
 * right, lower and upper neighbours, then clamps. The weights sum to one, so flat areas keep their
 * colour and sharpness 0 returns the input.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ImageFilterProgram;

/**
 * Unsharp filter over the four direct neighbours, one pixel apart (the width and height factors
 * are one over the frame size).
 */
public class ColorSharpnessProgram extends ImageFilterProgram {
    public static final String FRAGMENT_SHADER =
        "precision highp float;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform float sharpness;\n" +
        "uniform float imageWidthFactor;\n" +
        "uniform float imageHeightFactor;\n" +
        "void main() {\n" +
        "    vec2 dx = vec2(imageWidthFactor, 0.0);\n" +
        "    vec2 dy = vec2(0.0, imageHeightFactor);\n" +
        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    vec3 around = texture2D(inputImageTexture, textureCoordinate - dx).rgb\n" +
        "        + texture2D(inputImageTexture, textureCoordinate + dx).rgb\n" +
        "        + texture2D(inputImageTexture, textureCoordinate - dy).rgb\n" +
        "        + texture2D(inputImageTexture, textureCoordinate + dy).rgb;\n" +
        "    vec3 sharpened = color.rgb * (1.0 + 4.0 * sharpness) - around * sharpness;\n" +
        "    gl_FragColor = vec4(clamp(sharpened, 0.0, 1.0), color.a);\n" +
        "}\n";

    public ColorSharpnessProgram() {
        super(FRAGMENT_SHADER);
    }

    /**
     * The factors are texture-coordinate steps. For a 1920x1080 frame, passing 1/1920 and 1/1080
     * puts each sampled neighbour exactly one texel away, and larger values reach further out.
     */
    public void setUniforms(float sharpness, float imageWidthFactor, float imageHeightFactor) {
        setFloat("sharpness", sharpness);
        setFloat("imageWidthFactor", imageWidthFactor);
        setFloat("imageHeightFactor", imageHeightFactor);
    }
}
