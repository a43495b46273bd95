/*
 * Draws a texture onto a canvas in one of three modes, chosen by the isColor uniform. Below 0.5 it
 * draws a centre-cropped copy of the texture. Above 1.0 it fills with a flat RGBA colour from r,
 * g, b and a. Between those values it draws a centre-cropped copy softened by a radial blur. The
 * vertex shader passes positions through and flips the texture y coordinate. initLoc resolves the
 * attribute and uniform locations, and the getters give them to the drawing code, which then sets
 * the uniform values.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Shader used for rendering textures to canvas copy
 *
 */
public class Texture2DCanvasProgram extends ShaderProgram {

    /**
     * The flip here makes the copy mode sample upside down relative to aTextureCoord. The blur
     * mode flips y again, so its net sampling keeps the original orientation.
     */
    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;                              \n" +
            "varying vec2 textureCoordinate;                            \n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    textureCoordinate = vec2(aTextureCoord.x,1.0 - aTextureCoord.y);                  \n" +
            "}\n";
    /**
     * The crop maps uv to (uv - 0.5) * cut + 0.5, so cut 1.0 leaves the image unchanged and cut
     * 0.5 maps 0..1 onto 0.25..0.75, which zooms into the middle half. The blur adds the centre
     * tap to rings at 16 angles, each sampled at 0.25, 0.5, 0.75 and 1.0 of the radius blurSize /
     * resolution, and divides by 16*4+1 = 65. For example, blurSize 8 on an 800-wide target gives
     * an x radius of 0.01.
     */
    public static final String FRAGMENT_SHADER =
        "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform float r;\n" +
            "uniform float g;\n" +
            "uniform float b;\n" +
            "uniform float a;\n" +
            "uniform float cutx;\n" +
            "uniform float cuty;\n" +
            "uniform float blurSize;\n" +
            "uniform vec2 resolution;\n" +
            "const float TwoPi = 6.28318530718;\n" +
            "const float directions = 16.0;\n" +
            "const float quality = 4.0;\n" +
            "uniform float isColor;\n" +
            "void main() { \n" +
            "   if (isColor < 0.5) {\n" +
            "      vec2 uv1 = vec2(textureCoordinate.x,textureCoordinate.y);\n" +
            "      uv1.x = (uv1.x - 0.5)*cutx + 0.5;\n" +
            "      uv1.y = (uv1.y - 0.5)*cuty + 0.5;\n" +
            "     gl_FragColor = texture2D(inputTexture, uv1);\n" +
            "   } else if(isColor > 1.0) {\n" +
            "        gl_FragColor = vec4(r, g, b, a);\n" +
            "    } else {" +
            "        vec2 uv = vec2(textureCoordinate.x,1.0 - textureCoordinate.y);\n" +
            "        uv.x = (uv.x - 0.5)*cutx + 0.5;\n" +
            "        uv.y = (uv.y - 0.5)*cuty + 0.5;\n" +
            "        vec4 color = texture2D(inputTexture, uv);\n" +
            "        vec2 radius = vec2(blurSize) / resolution;\n" +
            "        float angular_step = TwoPi / directions;\n" +
            "        float radial_step = 1.0 / quality;\n" +
            "        for (float dir = 0.0; dir < TwoPi; dir += angular_step) {\n" +
            "            for (float i = 1.0 / quality; i <= 1.0; i += radial_step) {\n" +
            "                color += texture2D(inputTexture, uv + vec2(cos(dir), sin(dir)) * radius * i);\n" +
            "            }\n" +
            "        }\n" +
            "        gl_FragColor =  color / (directions * quality + 1.0);\n" +
            "    }\n" +
            "}";

    // Handles to the GL program and various components of it.
    public int mTextureCoordHandle;
    public int mPositionHandle;
    /**
     * Location of isColor; the value written there selects one of the three fragment paths.
     */
    public int mIsColorHandle;
    /**
     * Location of cutx, the horizontal crop factor used by both textured paths.
     */
    public int mCutXHandle;
    public int mCutYHandle;
    public int getColorRHandle() {
        return mColorRHandle;
    }

    public int getColorGHandle() {
        return mColorGHandle;
    }

    public int getColorBHandle() {
        return mColorBHandle;
    }

    public int getCutXHandle() {
        return mCutXHandle;
    }

    public int getCutYHandle() {
        return mCutYHandle;
    }

    public int getColorAHandle() {
        return mColorAHandle;
    }

    public int getIsColorHandle() { return mIsColorHandle;}

    public int mColorRHandle;
    public int mColorGHandle;
    public int mColorBHandle;
    public int mColorAHandle;

    public Texture2DCanvasProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Custom shaders must still declare aPosition, aTextureCoord, r, g, b, a and isColor, because
     * initLoc looks each of them up and passes the result to GlUtil.checkLocation.
     */
    public Texture2DCanvasProgram(String vertex, String fragment) {
        super(vertex, fragment);
    }

    /**
     * This override does not call super.initLoc, so only the locations assigned here are filled.
     */
    public void initLoc() {

        mPositionHandle = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(mPositionHandle, "aPosition");

        mTextureCoordHandle = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(mTextureCoordHandle, "aTextureCoord");

        mColorRHandle = GLES30.glGetUniformLocation(mProgramHandle, "r");
        GlUtil.checkLocation(mColorRHandle, "r");

        mColorGHandle = GLES30.glGetUniformLocation(mProgramHandle, "g");
        GlUtil.checkLocation(mColorGHandle, "g");

        mColorBHandle = GLES30.glGetUniformLocation(mProgramHandle, "b");
        GlUtil.checkLocation(mColorBHandle, "b");

        mColorAHandle = GLES30.glGetUniformLocation(mProgramHandle, "a");
        GlUtil.checkLocation(mColorAHandle, "a");

        mIsColorHandle = GLES30.glGetUniformLocation(mProgramHandle, "isColor");
        GlUtil.checkLocation(mIsColorHandle, "isColor");

        // A GLSL compiler may drop an uniform that is never read, which gives a location of -1. GL
        // silently ignores glUniform calls on -1.
        mCutXHandle = GLES30.glGetUniformLocation(mProgramHandle, "cutx");

        mCutYHandle = GLES30.glGetUniformLocation(mProgramHandle, "cuty");
    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordHandle() {
        return mTextureCoordHandle;
    }

}
