/*
 * Draws a sliding transition between two textures. The vertex shader passes positions and
 * coordinates through unchanged. The fragment shader shifts each coordinate by an eased progress
 * value along the sign of a direction, then samples inTexture where the shifted point stays inside
 * the unit square and outTexture elsewhere. initLoc caches sampler, attribute and uniform
 * locations, and the getters hand them to the drawing code. The two setUniforms overloads write
 * progress and direction into the program currently in use.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Shader used for transition program
 *
 */
public class SimpleTransitionProgram extends ShaderProgram {

    /**
     * Traced values: easeInOutQuint(0.25) = 16*0.25^5 ≈ 0.0156, and easeInOutQuint(0.75) = 1 +
     * 16*(-0.25)^5 ≈ 0.984. With direction (1, 0) and an eased value of 0.5, x = 0.3 becomes 0.8
     * and samples inTexture, while x = 0.7 becomes 1.2, lies outside, and samples outTexture at
     * fract 0.2. Progress 0 shows inTexture everywhere, and progress 1 pushes almost every point
     * past 1, which shows outTexture.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform sampler2D inTexture;\n" +
                    "uniform sampler2D outTexture;\n" +
                    "uniform float u_progress; //唯一需改变值范围0.0-1.0\n" +
                    "uniform float directionx;\n" +
                    "uniform float directiony;\n" +
                    "float easeInOutQuint(float t) \n" +
                    "{ \n" +
                    "    return t<0.5 ? 16.0*t*t*t*t*t : 1.0+16.0*(--t)*t*t*t*t; \n" +
                    "}\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec2 direction = vec2(directionx, directiony);\n" +
                    "    vec2 p = vTextureCoord + easeInOutQuint(u_progress) * sign(direction);\n" +
                    "    vec2 f = fract(p);\n" +
                    "    gl_FragColor = mix(texture2D(outTexture, f),texture2D(inTexture, f),step(0.0, p.y) * step(p.y, 1.0) * step(0.0, p.x) * step(p.x, 1.0));\n" +
                    "}";

    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTextureCoord = aTextureCoord.xy;\n" +
            "}\n";

    /**
     * Holds the uniform location of the sampler inTexture, not a texture name.
     */
    public int inputTexture;

    /**
     * Holds the uniform location of the sampler outTexture, not a texture name.
     */
    public int outputTexture;

    public int mPositionHandle;

    public int mTextureCoordinateHandle;

    public int mProgressHandle;

    public int directionxHandle;

    public int directionyHandle;

    public SimpleTransitionProgram() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void initLoc() {

        inputTexture = GLES30.glGetUniformLocation(mProgramHandle, "inTexture");

        outputTexture = GLES30.glGetUniformLocation(mProgramHandle, "outTexture");

        mPositionHandle = GLES30.glGetAttribLocation(mProgramHandle, "aPosition");

        mTextureCoordinateHandle = GLES30.glGetAttribLocation(mProgramHandle, "aTextureCoord");

        mProgressHandle = GLES30.glGetUniformLocation(mProgramHandle, "u_progress");
        directionxHandle = GLES30.glGetUniformLocation(mProgramHandle, "directionx");
        directionyHandle = GLES30.glGetUniformLocation(mProgramHandle, "directiony");
    }

    public int getPositionHandle() {
        return mPositionHandle;
    }

    public int getTextureCoordinateHandle() {
        return mTextureCoordinateHandle;
    }

    public int getInputTexture() {
        return inputTexture;
    }

    public int getOutputTexture() {
        return outputTexture;
    }

    /**
     * u_progress is eased inside the shader before use and is meant to run from 0.0 to 1.0.
     */
    public void setUniforms(float progress) {
        GLES30.glUniform1f(mProgressHandle, progress);
    }

    /**
     * Only the sign of each component affects the shader, so (3, 0) slides the same way as (1, 0),
     * and 0 keeps that axis still.
     */
    public void setUniforms(float directionx, float directiony) {
        GLES30.glUniform1f(directionxHandle, directionx);
        GLES30.glUniform1f(directionyHandle, directiony);
    }

}
