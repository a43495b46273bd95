/*
 * Supplies a caller-chosen shader pair plus one sampler uniform named inputTexture. After the base
 * class has built the program, initLoc runs the base lookups and then caches the sampler location.
 * setInputTexture binds a 2D texture on unit 0 and points the sampler at that unit.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

public class SemiplaneMaskProgram extends ShaderProgram {

    public int mInputTextureLoc;

    public SemiplaneMaskProgram(String vertexShaderResourceStr, String fragmentShaderResourceStr) {
        super(vertexShaderResourceStr, fragmentShaderResourceStr);
    }

    @Override
    public void initLoc() {
        super.initLoc();
        mInputTextureLoc = GLES30.glGetUniformLocation(mProgramHandle, "inputTexture");
    }

    /**
     * This binds to GL_TEXTURE0, so it replaces whatever texture was on unit 0. glUniform1i writes
     * to the program currently in use, so that program must be bound before this call.
     */
    public void setInputTexture(int inputTexture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTexture);
        GLES30.glUniform1i(mInputTextureLoc, 0);
    }
}
