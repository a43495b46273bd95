package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

/**
 * Program of the shape mask, built from the mask shaders in the assets. The input frame is read
 * from inputTexture on unit 0.
 */
public class MaskProgram extends ShaderProgram {
    public int mInputTextureLoc;

    public MaskProgram(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void initLoc() {
        super.initLoc();
        mInputTextureLoc = GLES30.glGetUniformLocation(mProgramHandle, "inputTexture");
    }

    public void setInputTexture(int inputTexture) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, inputTexture);
        GLES30.glUniform1i(mInputTextureLoc, 0);
    }
}
