/*
 * Composites a second RGBA image, held in a BlendProperty, over the frame already in a
 * framebuffer. The shader program's blend mode and alignment are fixed at construction by
 * prepending #define lines to the fragment source. Each draw uploads the property's pixel buffer
 * into a texture that persists across frames, fetches the framebuffer's current content as the
 * input texture, blends both back into that framebuffer, and deletes the input texture. release
 * frees the persistent blend texture.
 */
package com.huawei.hms.videoeditor.sdk.engine.rendering.renderer;

import android.opengl.GLES10;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.GlUtil;
import com.huawei.hms.videoeditor.sdk.engine.rendering.programs.BlendProgram;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.BlendProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.base.BaseRenderer;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.nio.ByteBuffer;

public class BlendFilter extends BaseRenderer {

    public static final String TAG = "renderXxx_BlendFilter";

    public int mFboId;

    public BlendProperty blendProperty;

    public BlendProgram mProgram;

    public int mTexId;

    public BlendFilter(int fboId, BlendProperty blendProperty, String vertexShader, String fragmentShader) {
        this.blendProperty = blendProperty;

        mFboId = fboId;

        // Maps the alignment string to the macro used as BLEND_ALIGN; any unlisted value falls
        // back to the center variant.
        String blendAlignDefine = "";
        String align = blendProperty.getBlendAlign();
        switch (align) {
            case "lefttop":
                blendAlignDefine = "sucaiAlignLefttTop";
                break;
            case "fit":
                blendAlignDefine = "sucaiAlignFit";
                break;
            case "match":
                blendAlignDefine = "sucaiAlignMatch";
                break;
            case "fill":
                blendAlignDefine = "sucaiAlignFill";
                break;
            case "center":
                blendAlignDefine = "sucaiAlignCenter";
                break;
            case "rightdown":
                blendAlignDefine = "sucaiAlignRightDown";
                break;
            case "leftdown":
                blendAlignDefine = "sucaiAlignLefttDown";
                break;
            case "righttop":
                blendAlignDefine = "sucaiAlignRightTop";
                break;
            default:
                blendAlignDefine = "sucaiAlignCenter";
                break;

        }
        // The blend mode and alignment macro become the first lines of the fragment source, so
        // they are defined before the shader's own code; changing either needs a new program.
        mProgram = new BlendProgram(vertexShader, "#define BLEND " + blendProperty.getBlendMode() + "\n" + "#define BLEND_ALIGN " + blendAlignDefine + "\n" + fragmentShader);
    }

    /**
     * Retargets this filter to another framebuffer before drawing, so one instance can serve
     * several targets.
     */
    public void onDrawFrame(int width, int height, long time, int fboId) {
        this.mFboId = fboId;
        onDrawFrame(width, height, time);
    }

    @Override
    public void onDrawFrame(int width, int height, long timeStamps) {
        if (!isInit(width, height)) {
            SmartLog.i(TAG, "width and height should not null, but width is :" + width + "\t height is: " + height);
            return;
        }

        // Skips the draw when there is no target framebuffer or a needed texture size is zero,
        // since those sizes feed the ratios and scale below.
        if (mFboId == 0 || blendProperty.textureHeight == 0 || blendProperty.textureWidth == 0 || blendProperty.blendTextureHeight == 0) {
            return;
        }

        // A texId of -1 means no blend texture exists yet: the first draw creates it and stores
        // the id back in the property, and later draws only upload new pixels into it.
        if (blendProperty.texId == -1) {
            blendProperty.texId = GlUtil.createImageTexture(blendProperty.getByteBuffer(), blendProperty.blendTextureWidth, blendProperty.blendTextureHeight, GLES30.GL_RGBA);
        } else {
            GlUtil.updateImageTexture(blendProperty.getByteBuffer(), blendProperty.texId, blendProperty.blendTextureWidth, blendProperty.blendTextureHeight, GLES30.GL_RGBA);
        }
        // The framebuffer's current content becomes the input, so the result is written over the
        // same framebuffer it was read from.
        mTexId = getPreviousTexId(mFboId, width, height);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFboId);
        GLES30.glViewport(0, 0, width, height);
        mProgram.useProgram();
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        mProgram.setInputImageSize(blendProperty.textureWidth, blendProperty.textureHeight);
        mProgram.setBlendImageSize(blendProperty.blendTextureWidth, blendProperty.blendTextureHeight);
        mProgram.setInputTexture(mTexId);
        mProgram.setBlendTexture(blendProperty.texId);
        float w = blendProperty.textureWidth;
        float h = blendProperty.textureHeight;
        float textureRatio = w / h;

        int blendImageW = blendProperty.blendTextureWidth;
        int blendImageH = blendProperty.blendTextureHeight;
        float blendTextureRatio = (float) blendImageW / (float) blendImageH;

        // Picks a scale that makes the blend image cover the input in both directions. Example: a
        // 1920x1080 input (1.78) with a 1000x1000 blend image (1.0) uses the width, 1920/1000 =
        // 1.92; a 1080x1920 input (0.56) uses the height, again 1.92.
        if (textureRatio < blendTextureRatio) {
            mProgram.setBlendScale(h / (float) blendImageH);
        } else {
            mProgram.setBlendScale(w / (float) blendImageW);
        }

        mProgram.setUniforms();

        int positionHandle = mProgram.getAttributeLocation("aPosition");
        GLES30.glVertexAttribPointer(positionHandle, mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mVertexArray);
        GLES30.glEnableVertexAttribArray(positionHandle);

        int textureCoordinateHandler = mProgram.getAttributeLocation("aTextureCoord");
        GLES30.glVertexAttribPointer(textureCoordinateHandler, mCoordsPerVertex, GLES30.GL_FLOAT, false, mVertexStride, mTexCoordArray);
        GLES30.glEnableVertexAttribArray(textureCoordinateHandler);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, mVertexCount);
        GlUtil.checkGlError("draw");
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(textureCoordinateHandler);
        GLES10.glActiveTexture(GLES30.GL_TEXTURE0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);

        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glUseProgram(0);

        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        // Deletes only the input texture fetched for this draw; the blend texture in the property
        // is kept for later frames.
        int[] buffers = new int[]{mTexId};
        GLES30.glDeleteTextures(1, buffers, 0);
    }

    /**
     * Frees the persistent blend texture, skipping id 0; like any GL call it needs the creating
     * context to be current.
     */
    public void release() {
        int[] deleteTextureId = new int[] {
                blendProperty.texId
        };
        SmartLog.i(TAG, "release texture:" + deleteTextureId[0]);
        if (deleteTextureId[0] != 0) {
            GLES30.glDeleteTextures(1, deleteTextureId, 0);
        }
    }
}
