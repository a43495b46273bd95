/*
 * Copies inputTexture while setting alpha to zero wherever the mask texture, bound to the sampler
 * s_LutTexture, has alpha below 0.0001. The vertex shader gives the input the raw texture
 * coordinate and the mask a y-flipped one, so the two images are read with opposite vertical
 * orientation. initLoc caches the sampler, strength and attribute locations, and the getters
 * expose them to the drawing code, which binds the textures.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES20;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Shader that clears alpha wherever the mask texture is transparent
 *
 */
public class Texture2DSegmentProgram extends ShaderProgram {
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 mTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "    mTextureCoord = aTextureCoord.xy;\n" +
            "    mTextureCoord.y = 1.0 - aTextureCoord.y;\n" +
            "}\n";
    /**
     * For example, a mask alpha of 0.00005 clears the base alpha, while 0.001 leaves the base
     * pixel as it is. RGB is kept even when alpha becomes 0, so the output is not premultiplied.
     */
    public static final String FRAGMENT_SHADER =
            "// Lut \u6ee4\u955c\n" +
            "#version 100\n" +
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "varying vec2 mTextureCoord;\n" +
            "\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform sampler2D s_LutTexture;\n" +
            "uniform lowp float strength;            // \u6ee4\u955c\u5f3a\u5ea6\u503c\uff0c0 ~ 1.0f \n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 mask = texture2D(s_LutTexture, mTextureCoord);\n" +
            "    vec4 base = texture2D(inputTexture, vTextureCoord);\n" +
            "    if (mask.a < 0.0001)  {\n" +
            "        base.a = 0.0; \n" +
            "    }" +
            "        gl_FragColor = base;    \n" +
            "}";

    // Handles to the GL program and various components of it.
    public int mTextureCoordHandle;
    public int mPositionHandle;
    public int inputTexture;
    /**
     * Location of s_LutTexture, which this shader samples as the mask.
     */
    public int lutTexture;
    public int mStrength;

    public Texture2DSegmentProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Custom shaders must declare aPosition and aTextureCoord for the attribute lookups in initLoc
     * to resolve.
     */
    public Texture2DSegmentProgram(String vertex, String fragment) {
        super(vertex, fragment);
    }

    /**
     * This uses GLES20 entry points; GLES30 extends GLES20, so these are the same GL calls on the
     * current context.
     */
    public void initLoc() {
        inputTexture = GLES20.glGetUniformLocation(mProgramHandle, "inputTexture");
        lutTexture = GLES20.glGetUniformLocation(mProgramHandle, "s_LutTexture");
        mStrength = GLES20.glGetUniformLocation(mProgramHandle, "strength");
        mPositionHandle = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(mPositionHandle, "aPosition");
        mTextureCoordHandle = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(mPositionHandle, "aTextureCoord");
    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordHandle() {
        return mTextureCoordHandle;
    }

    public int getInputTexture() { return inputTexture; }

    public int getLutTexture() { return lutTexture; }

    public int getStrength() { return mStrength; }
}
