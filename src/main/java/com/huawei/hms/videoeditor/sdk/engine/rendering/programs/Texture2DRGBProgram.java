/*
 * Draws a texture through an MVP matrix and a texture matrix. It can also mirror the image
 * horizontally and fade it toward transparent black. initLoc caches the two attribute locations
 * and the two matrix uniform locations, checking each with GlUtil. The attribute getters feed
 * vertex setup, and setUniforms uploads both matrices to the program currently in use.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Shader used for rendering textures to RGB
 *
 */
public class Texture2DRGBProgram extends ShaderProgram {
    /**
     * The mirror flip is applied after uTexMatrix. With mirrorWeight above 0.5, a transformed x of
     * 0.2 is sampled at 0.8.
     */
    public static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "uniform float mirrorWeight;\n" +
            "attribute vec4 aPosition;                                  \n" +
            "attribute vec4 aTextureCoord;                              \n" +
            "varying vec2 vTextureCoord;                            \n" +
            "void main() {                                              \n" +
            "    gl_Position = uMVPMatrix * aPosition;                               \n" +
            "vec2 originCoord = (uTexMatrix * aTextureCoord).xy; \n"+
            "    vTextureCoord = mirrorWeight > 0.5 ? vec2(1.0 - originCoord.x, originCoord.y): originCoord ;\n" +
            "}                                                          \n";

    /**
     * fadeAmount scales all four channels equally. So 0.25 turns opaque white (1,1,1,1) into
     * (0.75,0.75,0.75,0.75), and 1.0 gives (0,0,0,0).
     */
    public static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float fadeAmount;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(sTexture, vTextureCoord);\n" +
            "    gl_FragColor = vec4((1.0 - fadeAmount) * color.rgba);\n" +
            "}\n";

    // Handles to the GL program and various components of it.
    public int muMVPMatrixLoc;
    public int muTexMatrixLoc;
    public int maPositionLoc;
    public int maTextureCoordLoc;

    public Texture2DRGBProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER_2D);
    }

    public void initLoc() {
        maPositionLoc = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");//获取attribute
        GlUtil.checkLocation(maPositionLoc, "aPosition");
        maTextureCoordLoc = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");//获取attribute
        GlUtil.checkLocation(maTextureCoordLoc, "aTextureCoord");
        muMVPMatrixLoc = GLES30.glGetUniformLocation(mProgramHandle, "uMVPMatrix");//获取uniform
        GlUtil.checkLocation(muMVPMatrixLoc, "uMVPMatrix");
        muTexMatrixLoc = GLES30.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        GlUtil.checkLocation(muTexMatrixLoc, "uTexMatrix");

    }

    public int getPosAttrLoc() {
        return maPositionLoc;
    }

    public int getTexCoordinateAttrLoc() {
        return maTextureCoordLoc;
    }

    /**
     * Each array is read as one 4x4 column-major matrix, 16 floats from offset 0. Checking for a
     * GL error after each upload ties any failure to the matrix that caused it.
     */
    public void setUniforms(float[] mvpMatrix, float[] texMatrix) {
        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);//设置uniform mat4矩阵数据
        GlUtil.checkGlError("glUniformMatrix4fv");
        GLES30.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

}
