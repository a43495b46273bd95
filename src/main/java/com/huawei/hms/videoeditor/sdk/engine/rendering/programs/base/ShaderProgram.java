/*
 * Wraps one GL program handle: the constructor builds it from vertex and fragment source through
 * GlUtil and then calls initLoc, useProgram makes it current, and deleteProgram releases it. Each
 * uniform setter looks up the location by name on every call, writes the value and then runs
 * GlUtil.checkGlError. GL uniform calls act on the program currently in use, so useProgram must
 * come before any setter or bindTexture.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

public class ShaderProgram {

    /**
     * Value held by mProgramHandle before it is created and after deleteProgram.
     */
    public static final int INVALID_PROGRAM = -1;

    public int mProgramHandle = INVALID_PROGRAM;


    /**
     * Runs at the end of the constructor, after mProgramHandle is set, and does nothing here, so
     * subclasses can override it to look up locations once.
     */
    public void initLoc() {
    }


    public ShaderProgram(String vertexShaderCode, String fragmentShaderCode) {
        mProgramHandle = GlUtil.createProgram(vertexShaderCode, fragmentShaderCode);
        initLoc();
    }


    public void useProgram() {
        GLES30.glUseProgram(mProgramHandle);
    }


    public void deleteProgram() {
        GLES30.glDeleteProgram(mProgramHandle);
        // Resetting the handle stops later calls from passing the id that was just deleted.
        mProgramHandle = INVALID_PROGRAM;
    }


    public int getAttributeLocation(String name) {
        return GLES30.glGetAttribLocation(mProgramHandle, name);
    }


    public int getUniformLocation(String name) {
        return GLES30.glGetUniformLocation(mProgramHandle, name);
    }


    public void setInt(String name, int value) {
        // The location comes from mProgramHandle, but glUniform writes to the program in use, so
        // the two must be the same program.
        GLES30.glUniform1i(GLES30.glGetUniformLocation(mProgramHandle, name), value);
        GlUtil.checkGlError("glUniform1i");
    }


    public void setFloat(String name, float value) {
        GLES30.glUniform1f(GLES30.glGetUniformLocation(mProgramHandle, name), value);
        GlUtil.checkGlError("glUniform1f");
    }


    public void setVec2(String name, float value1, float value2) {
        GLES30.glUniform2f(GLES30.glGetUniformLocation(mProgramHandle, name), value1, value2);
        GlUtil.checkGlError("glUniform2f");
    }


    public void setVec3(String name, float value1, float value2, float value3) {
        GLES30.glUniform3f(GLES30.glGetUniformLocation(mProgramHandle, name), value1, value2,
            value3);
        GlUtil.checkGlError("glUniform3f");
    }


    public void setMat2(String name, float[] mat2) {
        GLES30.glUniformMatrix2fv(GLES30.glGetUniformLocation(mProgramHandle, name), 1, false,
            mat2, 0);
        GlUtil.checkGlError("glUniformMatrix2fv");
    }


    public void setMat3(String name, float[] mat3) {
        GLES30.glUniformMatrix3fv(GLES30.glGetUniformLocation(mProgramHandle, name), 1, false,
            mat3, 0);
        GlUtil.checkGlError("glUniformMatrix3fv");
    }


    public void setMat4(String name, float[] mat4) {
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(mProgramHandle, name), 1, false,
            mat4, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }


    public void bindTexture(String name, int texUnit, int texture) {
        // Selects unit texUnit (2 gives GL_TEXTURE2) and binds the 2D texture there; the sampler
        // uniform then gets the unit number, not the texture id.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + texUnit);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texture);
        GlUtil.checkGlError("glBindTexture");
        GLES30.glUniform1i(GLES30.glGetUniformLocation(mProgramHandle, name), texUnit);
        GlUtil.checkGlError("glUniform1i");
    }
}
