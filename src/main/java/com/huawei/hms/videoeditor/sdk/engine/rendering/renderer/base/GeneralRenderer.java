/*
 * Applies one effect shader as a full-screen pass onto a framebuffer. Each onDrawFrame gets an
 * input texture from getPreviousTexId for that framebuffer, draws the shader's output into the
 * same framebuffer, and then deletes the texture. Callers set the target with setFbo and the
 * effect window with setDuration before drawing. Work queued through runOnDraw from any thread
 * runs under a lock inside the next draw, after the input texture is bound and before the time
 * uniforms are set. Vertex and texture coordinate buffers, their strides and the vertex count come
 * from BaseRenderer.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base;

import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.base.ShaderProgram;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs the shader of a general effect package over the framebuffer content. The shader reads
 * inputTexture (unit 0) at aTextureCoord, and gets resolution, time (seconds from the effect
 * start) and progress (0..1 over the effect).
 */
public class GeneralRenderer extends BaseRenderer {
    public static final String TAG = "renderXxx_General";

    /**
     * Guarded by its own monitor, so runOnDraw may be called from threads other than the one
     * drawing.
     */
    private final Queue<Runnable> mRunOnDraw = new LinkedList<>();

    private final ShaderProgram mProgram;

    /**
     * Zero means no target, and onDrawFrame then draws nothing.
     */
    private int mFboId;

    /**
     * The effect window uses the same units as the draw timestamps; time divides by 1000 to get
     * seconds, so these are milliseconds.
     */
    private long mStartTime;

    private long mEndTime;

    public GeneralRenderer(int fboId, String vertexShader, String fragmentShader) {
        mFboId = fboId;
        mProgram = new ShaderProgram(vertexShader, fragmentShader);
    }

    public ShaderProgram getShaderProgram() {
        return mProgram;
    }

    public void setFbo(int fboId) {
        mFboId = fboId;
    }

    public void setDuration(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Queues work to run once, with the program in use, during the next draw.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        if (mFboId == 0) {
            return;
        }
        // The input texture is deleted at the end of this draw, so it must not be kept or reused
        // after the call.
        int texId = getPreviousTexId(mFboId, width, height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, width, height);
        mProgram.useProgram();
        mProgram.bindTexture("inputTexture", 0, texId);
        // Drained after bindTexture, so queued work can set more uniforms on the active program;
        // each task runs once and is removed.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }
        mProgram.setVec2("resolution", width, height);
        // Example: start 1000, end 3000 and timestamp 2000 give position 1000, time 1.0 and
        // progress 0.5. Timestamp 500 gives time -0.5 with progress clamped to 0, and timestamp
        // 4000 gives progress 1.
        long position = timeStamps - mStartTime;
        mProgram.setFloat("time", position / 1000.0f);
        // A zero or negative window, as when setDuration was never called, yields progress 0
        // instead of dividing by zero.
        long duration = mEndTime - mStartTime;
        mProgram.setFloat("progress", duration > 0 ? Math.min(1.0f, Math.max(0.0f, (float) position / duration)) : 0.0f);

        int positionLoc = mProgram.getAttributeLocation("aPosition");
        mVertexArray.position(0);
        GLES30.glVertexAttribPointer(positionLoc, mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(positionLoc);
        int texCoordLoc = mProgram.getAttributeLocation("aTextureCoord");
        mTexCoordArray.position(0);
        // Texture coordinates use the same component count as positions, mCoordsPerVertex.
        GLES30.glVertexAttribPointer(texCoordLoc, mCoordsPerVertex, GLES30.GL_FLOAT, false, mTexCoordStride,
            mTexCoordArray);
        GLES30.glEnableVertexAttribArray(texCoordLoc);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("general draw");
        // Attributes, texture, program and framebuffer are reset to 0, so the next pass starts
        // from a neutral GL state.
        GLES30.glDisableVertexAttribArray(positionLoc);
        GLES30.glDisableVertexAttribArray(texCoordLoc);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        GlUtil.deleteTexture(texId);
    }
}
