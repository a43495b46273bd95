/*
 * Recolours each pixel from a lookup texture. Blue picks two neighbouring 64x64 cells, red and
 * green pick the texel inside each, and the two samples are blended by the fraction of blue. That
 * result is mixed with the input by strength. The class only compiles the shaders and finds
 * locations; callers bind both textures and set strength through the getters.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Colour lookup through a 512x512 table of 8x8 cells of 64x64 (blue selects the cell, red and
 * green the texel), mixed with the input by strength.
 */
public class Texture2DLutProgram extends ShaderProgram {
    public static final String VERTEX_SHADER =
        "attribute vec4 aPosition;\n" +
        "attribute vec4 aTextureCoord;\n" +
        "varying vec2 vTextureCoord;\n" +
        "void main() {\n" +
        "    gl_Position = aPosition;\n" +
        "    vTextureCoord = aTextureCoord.xy;\n" +
        "}\n";

    /**
     * For blue 0.5, blue becomes 31.5. Cell 31 is row 3, column 7, cell 32 is row 4, column 0, and
     * the two samples are mixed half and half. The 0.5/512 offset and the span of 0.125 - 1/512
     * put red or green of 0 and 1 on the centres of a cell's first and last texels, so linear
     * filtering never reads the next cell.
     */
    public static final String FRAGMENT_SHADER =
        "precision highp float;\n" +
        "varying vec2 vTextureCoord;\n" +
        "uniform sampler2D inputTexture;\n" +
        "uniform sampler2D s_LutTexture;\n" +
        "uniform float strength;\n" +
        "void main() {\n" +
        "    vec4 color = texture2D(inputTexture, vTextureCoord);\n" +
        "    float blue = color.b * 63.0;\n" +
        "    vec2 quad1;\n" +
        "    quad1.y = floor(floor(blue) / 8.0);\n" +
        "    quad1.x = floor(blue) - quad1.y * 8.0;\n" +
        "    vec2 quad2;\n" +
        "    quad2.y = floor(ceil(blue) / 8.0);\n" +
        "    quad2.x = ceil(blue) - quad2.y * 8.0;\n" +
        "    vec2 texPos1;\n" +
        "    texPos1.x = quad1.x * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r;\n" +
        "    texPos1.y = quad1.y * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g;\n" +
        "    vec2 texPos2;\n" +
        "    texPos2.x = quad2.x * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.r;\n" +
        "    texPos2.y = quad2.y * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.g;\n" +
        "    vec4 newColor1 = texture2D(s_LutTexture, texPos1);\n" +
        "    vec4 newColor2 = texture2D(s_LutTexture, texPos2);\n" +
        "    vec4 newColor = mix(newColor1, newColor2, fract(blue));\n" +
        "    gl_FragColor = mix(color, vec4(newColor.rgb, color.a), strength);\n" +
        "}\n";

    public int mTextureCoordHandle;

    public int mPositionHandle;

    /**
     * Holds the location of the inputTexture sampler uniform, not a texture name. lutTexture and
     * mStrength likewise hold uniform locations.
     */
    public int inputTexture;

    public int lutTexture;

    public int mStrength;

    public Texture2DLutProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Only the two attribute locations go through GlUtil.checkLocation. The three uniform
     * locations are stored as the driver returns them.
     */
    @Override
    public void initLoc() {
        inputTexture = GLES30.glGetUniformLocation(mProgramHandle, "inputTexture");
        lutTexture = GLES30.glGetUniformLocation(mProgramHandle, "s_LutTexture");
        mStrength = GLES30.glGetUniformLocation(mProgramHandle, "strength");
        mPositionHandle = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(mPositionHandle, "aPosition");
        mTextureCoordHandle = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(mTextureCoordHandle, "aTextureCoord");
    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordHandle() {
        return mTextureCoordHandle;
    }

    public int getInputTexture() {
        return inputTexture;
    }

    public int getLutTexture() {
        return lutTexture;
    }

    public int getStrength() {
        return mStrength;
    }
}
