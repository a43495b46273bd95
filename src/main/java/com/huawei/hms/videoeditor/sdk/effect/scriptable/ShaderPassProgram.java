/*
 * Wraps a GL program handle and sets its uniforms by name. Every setter looks up the location on
 * each call and acts on the program in use, so useProgram must come first. A name the program
 * lacks gives location -1, which GL ignores in glUniform calls. Each upload is followed by a GL
 * error check.
 */
package com.huawei.hms.videoeditor.sdk.effect.scriptable;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Mat4;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec2;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec3;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.types.Vec4;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;

public class ShaderPassProgram {
    public static final int INVALID_PROGRAM = -1;

    /**
     * deleteProgram sets this back to INVALID_PROGRAM; the constructor replaces the initial -1.
     */
    public int mProgramHandle = -1;

    public ShaderPassProgram(String vertexShaderCode, String fragmentShaderCode) {
        mProgramHandle = GlUtil.createProgram(vertexShaderCode, fragmentShaderCode);
    }

    public void useProgram() {
        GLES30.glUseProgram(mProgramHandle);
    }

    /**
     * ShaderPass calls this on release and before rebuilding the program in applyDefines.
     */
    public void deleteProgram() {
        GLES30.glDeleteProgram(mProgramHandle);
        mProgramHandle = INVALID_PROGRAM;
    }

    public int getAttributeLocation(String name) {
        return GLES30.glGetAttribLocation(mProgramHandle, name);
    }

    public int getUniformLocation(String name) {
        return GLES30.glGetUniformLocation(mProgramHandle, name);
    }

    public void setInt(String key, int val) {
        GLES30.glUniform1i(GLES30.glGetUniformLocation(mProgramHandle, key), val);
        GlUtil.checkGlError("glUniform1i");
    }

    public void setFloat(String key, float val) {
        GLES30.glUniform1f(GLES30.glGetUniformLocation(mProgramHandle, key), val);
        GlUtil.checkGlError("glUniform1f");
    }

    public void setVec2(String key, Vec2 val) {
        GLES30.glUniform2f(GLES30.glGetUniformLocation(mProgramHandle, key), val.x, val.y);
        GlUtil.checkGlError("glUniform2f");
    }

    public void setVec3(String key, Vec3 val) {
        GLES30.glUniform3f(GLES30.glGetUniformLocation(mProgramHandle, key), val.x, val.y, val.z);
        GlUtil.checkGlError("glUniform3f");
    }

    public void setVec4(String key, Vec4 val) {
        GLES30.glUniform4f(GLES30.glGetUniformLocation(mProgramHandle, key), val.x, val.y, val.z, val.w);
        GlUtil.checkGlError("glUniform4f");
    }

    /**
     * Matrices are passed flat and untransposed, so getFlat must already give the element order GL
     * expects.
     */
    public void setMat2(String key, Mat2 val) {
        GLES30.glUniformMatrix2fv(GLES30.glGetUniformLocation(mProgramHandle, key), 1, false, val.getFlat(), 0);
        GlUtil.checkGlError("glUniformMatrix2fv");
    }

    public void setMat3(String key, Mat3 val) {
        GLES30.glUniformMatrix3fv(GLES30.glGetUniformLocation(mProgramHandle, key), 1, false, val.getFlat(), 0);
        GlUtil.checkGlError("glUniformMatrix3fv");
    }

    public void setMat4(String key, Mat4 val) {
        GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(mProgramHandle, key), 1, false, val.getFlat(), 0);
        GlUtil.checkGlError("glUniformMatrix4fv");
    }

    /**
     * Makes the given unit active, binds texId there and points the sampler at that unit; unit 2
     * activates GL_TEXTURE2 and sets the sampler to 2. That unit stays active afterwards.
     */
    public void bindTexture(String key, int unit, int texId) {
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + unit);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, texId);
        GlUtil.checkGlError("glBindTexture");
        GLES30.glUniform1i(GLES30.glGetUniformLocation(mProgramHandle, key), unit);
        GlUtil.checkGlError("glUniform1i");
    }
}
