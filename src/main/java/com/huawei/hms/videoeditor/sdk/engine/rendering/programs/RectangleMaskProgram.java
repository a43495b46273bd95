/*
 * Wraps caller-supplied rectangle-mask shaders and feeds them an input texture on unit 0, the
 * output size in pixels and a start angle in radians. The resolution and startAngle locations are
 * fetched in the constructor, and inputTexture is fetched in initLoc after the base lookups.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.programs;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;

public class RectangleMaskProgram extends ShaderProgram {

    public int mInputTextureLoc;
    /**
     * In degrees. setRectangle converts it to radians, so the default -90 is sent as about -1.5708.
     */
    public float startAngle = -90;
    public int mResolutionLoc;
    public int mStartAngleLoc;

    public RectangleMaskProgram(String vertexShader, String fragShader) {
        super(vertexShader, fragShader);

        mResolutionLoc = GLES30.glGetUniformLocation(mProgramHandle, "resolution");
        mStartAngleLoc = GLES30.glGetUniformLocation(mProgramHandle, "startAngle");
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

    public void setResolutionLoc(int width, int height) {
        // Width and height are sent as floats into a vec2 uniform.
        GLES30.glUniform2f(mResolutionLoc, width, height);
    }

    public void setRectangle() {
        // Reads startAngle at call time, so the field must be changed before this call for the new
        // angle to reach the shader.
        GLES30.glUniform1f(mStartAngleLoc, (float) Math.toRadians(startAngle));
    }
}
