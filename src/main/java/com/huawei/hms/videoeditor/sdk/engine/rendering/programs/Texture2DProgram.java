/*
 * Draws a texture bound as GL_TEXTURE_EXTERNAL_OES. Positions are multiplied by the MVP matrix and
 * texture coordinates by the texture matrix, then the external texture is sampled. Once the base
 * class has built the program, initLoc looks up and checks the two attributes and two matrix
 * uniforms that the getters and setUniforms use.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Draws an external (OES) texture, as filled by a decoder or camera SurfaceTexture, through the
 * SurfaceTexture's transform matrix.
 */
public class Texture2DProgram extends ShaderProgram {
    public static final String VERTEX_SHADER =
        "uniform mat4 uMVPMatrix;\n" +
        "uniform mat4 uTexMatrix;\n" +
        "attribute vec4 aPosition;\n" +
        "attribute vec4 aTextureCoord;\n" +
        "varying vec2 vTextureCoord;\n" +
        "void main() {\n" +
        "    gl_Position = uMVPMatrix * aPosition;\n" +
        "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
        "}\n";

    /**
     * The extension directive must come before any other statement for samplerExternalOES to be
     * known. sTexture is never assigned, so it keeps the default value 0 and the texture has to be
     * bound on texture unit 0.
     */
    public static final String FRAGMENT_SHADER_EXT =
        "#extension GL_OES_EGL_image_external : require\n" +
        "precision mediump float;\n" +
        "varying vec2 vTextureCoord;\n" +
        "uniform samplerExternalOES sTexture;\n" +
        "void main() {\n" +
        "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
        "}\n";

    public int muMVPMatrixLoc;

    public int muTexMatrixLoc;

    public int maPositionLoc;

    public int maTextureCoordLoc;

    public Texture2DProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
    }

    @Override
    public void initLoc() {
        maPositionLoc = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");
        GlUtil.checkLocation(maPositionLoc, "aPosition");
        maTextureCoordLoc = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        GlUtil.checkLocation(maTextureCoordLoc, "aTextureCoord");
        muMVPMatrixLoc = GLES30.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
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
     * Each array is read as 16 floats from index 0 in column-major order, since transpose is
     * false. A GL error check follows each upload.
     */
    public void setUniforms(float[] mvpMatrix, float[] texMatrix) {
        GLES30.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
        GLES30.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }
}
