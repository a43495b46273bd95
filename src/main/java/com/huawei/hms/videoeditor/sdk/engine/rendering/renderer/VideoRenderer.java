/*
 * Draws decoded video frames from a SurfaceTexture-backed external OES texture into a framebuffer
 * object, and can redraw that framebuffer's content as an ordinary 2D texture with optional
 * left-right mirroring. The constructor creates the SurfaceTexture on videoProperty.texId, which a
 * producer then feeds. onDrawFrame latches the newest frame, applies the SurfaceTexture transform
 * and draws a triangle strip with the vertex and texture-coordinate buffers inherited from
 * BaseRenderer. editFrame works afterwards on the same FBO through the RGB program, and release
 * frees the SurfaceTexture and its texture. Every GL call needs a current context on the rendering
 * thread.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;

import com.huawei.hms.videoeditor.sdk.bean.inner.FrameCallbackBean;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.Texture2DRGBProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.VideoProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * videoRenderer
 */
public class VideoRenderer extends BaseRenderer {
    public static final String TAG = "VideoRenderer";

    /**
     * Filled on each drawn frame by getTransformMatrix, then passed to the OES program to map
     * texture coordinates into the latched SurfaceTexture image.
     */
    public final float[] stMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    /**
     * Built in the constructor as identity rotated 180 degrees about Y, which negates x and z, so
     * a draw with it comes out mirrored left to right.
     */
    public final float[] mvpMatrixFlip = new float[16];
    public static final float[] tempST = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f
    };

    public static final float[] tempSTa = {
            0.0f, 1.0f, 0.0f, 0.0f,
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    public Texture2DProgram mProgram;

    public Texture2DRGBProgram mRGBProgram;

    public VideoProperty videoProperty;

    public SurfaceTexture mSurfaceTexture;

    /**
     * Target framebuffer for both drawing paths; both paths rebind framebuffer 0, the default,
     * when they finish.
     */
    public int mFboId;

    public VideoRenderer(int mfboId, VideoProperty videoprop) {
        SmartLog.i(TAG, " new videoRenderer: " + this);
        mProgram = new Texture2DProgram();
        mRGBProgram = new Texture2DRGBProgram();
        videoProperty = videoprop;
        // tempSTa is static, so each new instance resets the one shared array to identity before
        // editFrame uses it as the texture matrix.
        Matrix.setIdentityM(tempSTa, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(mvpMatrixFlip, 0);
        Matrix.rotateM(mvpMatrixFlip, 0, 180, 0,1,0);

        // The SurfaceTexture streams into texId, so that id must already name a texture in the
        // current GL context; frames become visible only after updateTexImage in onDrawFrame.
        mSurfaceTexture = new SurfaceTexture(videoprop.texId);
        this.mFboId = mfboId;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        onDrawFrame(width, height, timeStamps, null);
    }

    /**
     * Draws one frame only when isInit accepts the size; the viewport then uses the texture size
     * from videoProperty, so width and height serve only for that check.
     */
    public void onDrawFrame(int width, int height, long timeStamps, FrameCallbackBean frameCallbackBean) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }

        long startTime = System.currentTimeMillis();
        SmartLog.i(TAG, "FBOid :" + mFboId + "  render tex id: " + videoProperty.texId + "  this: " + this);
        GLES30.glViewport(0, 0, videoProperty.texWidth, videoProperty.texHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        // Latches the newest producer frame into the external texture; the transform read next
        // belongs to that frame, so these two calls must stay in this order.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(stMatrix);
        mProgram.useProgram();

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // The external OES target matches the SurfaceTexture's texture, and the same target is
        // unbound at the end of the method.
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoProperty.texId);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getPosAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getPosAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
            mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Texture coordinates are rebuilt only when videoProperty flags a change, and the flag is
        // cleared so later frames reuse the existing buffer.
        if (videoProperty.isTexChanged) {
            setTexCoords(videoProperty.leftBottomX, videoProperty.leftBottomY, videoProperty.rightBottomX, videoProperty.rightBottomY);
            videoProperty.isTexChanged = false;
        }

        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mProgram.getTexCoordinateAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
            mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        mProgram.setUniforms(mvpMatrix, stMatrix);
        //glDrawArray绘制图形
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");

        // The frame for a callback is fetched before the framebuffer is unbound, with the texture
        // size and videoProperty.mAngle passed to getFrame.
        if (frameCallbackBean != null) {
            frameCallbackBean.setFrame(getFrame(videoProperty.texWidth, videoProperty.texHeight, videoProperty.mAngle));
            frameCallbackBean.setTimeStamp(timeStamps);
        }

        GLES30.glDisableVertexAttribArray(mProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mProgram.getTexCoordinateAttrLoc());
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        SmartLog.i("zxy", "videoRender draw this frame takes:" + (System.currentTimeMillis()  - startTime));
        // Restores program 0 and the default framebuffer so the next renderer starts without this
        // renderer's bindings.
        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }

    /**
     * @param width  width
     * @param height height
     */
    public void editFrame(int width, int height) {
        // Fetches a texture of the FBO's content through getPreviousTexId, then draws it back into
        // the same FBO with the RGB program, mirrored when mirrorWeight is exactly 1.0; returns
        // early when isInit rejects the size.
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }
        GLES30.glViewport(0, 0, videoProperty.texWidth, videoProperty.texHeight);
        // preTexId is obtained before mFboId is bound for drawing and is deleted at the end, so
        // this method owns that texture.
        int preTexId = getPreviousTexId(mFboId, videoProperty.texWidth, videoProperty.texHeight);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);

        mRGBProgram.useProgram();

        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, preTexId);

        mVertexArray.position(0);
        GLES30.glEnableVertexAttribArray(mRGBProgram.getPosAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mRGBProgram.getPosAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
                mVertexStride, mVertexArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Unlike onDrawFrame, coordinates are rebuilt here on every call regardless of
        // isTexChanged.
        setTexCoords(videoProperty.leftBottomX, videoProperty.leftBottomY, videoProperty.rightBottomX, videoProperty.rightBottomY);
        mTexCoordArray.position(0);
        GLES30.glEnableVertexAttribArray(mRGBProgram.getTexCoordinateAttrLoc());
        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES30.glVertexAttribPointer(mRGBProgram.getTexCoordinateAttrLoc(), mCoordsPerVertex, GLES30.GL_FLOAT, false,
                mTexCoordStride, mTexCoordArray);
        GlUtil.checkGlError("glVertexAttribPointer");

        // Exact float comparison: any other mirrorWeight, such as 0.5f or 0.999f, draws
        // unmirrored.
        if (videoProperty.mirrorWeight == 1.0f) {
            mRGBProgram.setUniforms(mvpMatrixFlip, tempSTa);
        } else {
            mRGBProgram.setUniforms(mvpMatrix, tempSTa);
        }


        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("glDrawArrays");

        GLES30.glDisableVertexAttribArray(mRGBProgram.getPosAttrLoc());
        GLES30.glDisableVertexAttribArray(mRGBProgram.getTexCoordinateAttrLoc());

        GLES30.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES30.glUseProgram(0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

        int[] textures = {preTexId};
        // The temporary texture is deleted only after the draw is issued and the texture unbound.
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    /**
     * Frees the SurfaceTexture and the external texture; a texId of 0 is skipped because 0 names
     * no texture in GL.
     */
    public void release() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        int[] videoTextures = new int[1];
        videoTextures[0] = videoProperty.texId;
        SmartLog.i(TAG, "release texture:" + videoTextures[0]);
        if (videoTextures[0] != 0) {
            GLES30.glDeleteTextures(1, videoTextures, 0);
        }
    }
}
