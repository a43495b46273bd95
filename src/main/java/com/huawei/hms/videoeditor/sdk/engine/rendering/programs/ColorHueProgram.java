package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ImageFilterProgram;

/**
 * Rotates the hue by hueAdjust radians in YIQ space, keeping luma.
 */
public class ColorHueProgram extends ImageFilterProgram {
    public static final String FRAGMENT_SHADER =
        "precision highp float;\n" +
        "varying vec2 textureCoordinate;\n" +
        "uniform sampler2D inputImageTexture;\n" +
        "uniform float hueAdjust;\n" +
        "const vec3 kRGBToYPrime = vec3(0.299, 0.587, 0.114);\n" +
        "const vec3 kRGBToI = vec3(0.595716, -0.274453, -0.321263);\n" +
        "const vec3 kRGBToQ = vec3(0.211456, -0.522591, 0.31135);\n" +
        "const vec3 kYIQToR = vec3(1.0, 0.9563, 0.6210);\n" +
        "const vec3 kYIQToG = vec3(1.0, -0.2721, -0.6474);\n" +
        "const vec3 kYIQToB = vec3(1.0, -1.1070, 1.7046);\n" +
        "void main() {\n" +
        "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
        "    float y = dot(color.rgb, kRGBToYPrime);\n" +
        "    float i = dot(color.rgb, kRGBToI);\n" +
        "    float q = dot(color.rgb, kRGBToQ);\n" +
        "    float hue = atan(q, i) + hueAdjust;\n" +
        "    float chroma = sqrt(i * i + q * q);\n" +
        "    vec3 yiq = vec3(y, chroma * cos(hue), chroma * sin(hue));\n" +
        "    gl_FragColor = vec4(dot(yiq, kYIQToR), dot(yiq, kYIQToG), dot(yiq, kYIQToB), color.a);\n" +
        "}\n";

    public ColorHueProgram() {
        super(FRAGMENT_SHADER);
    }

    public void setUniforms(float hueAdjust) {
        setFloat("hueAdjust", hueAdjust);
    }
}
