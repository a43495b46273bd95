/*
 * Draws a shaped mask through a MaskFilter. The constructor reads the mask vertex and fragment
 * shaders from the app assets. Each frame, onDrawFrame creates the filter once, decodes cycle.png
 * from the assets, passes the stored size, rotation, diffusion, center and inversion to the
 * filter, and draws. The setters only store values, which take effect on the next onDrawFrame
 * call.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.ShaderHelper;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.MaskFilter;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.IOException;
import java.io.InputStream;

public class MaskEffect extends HVEEffect implements
    com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect {
    public final static String TAG = "MaskEffect";

    public MaskFilter filter;

    public int frameWidth;

    public int frameHeight;

    public int fboId;

    public String fragmentStr;

    public String vertexStr;

    /**
     * The following fields hold the mask parameters between frames; with the defaults, the mask is
     * centered at (0.5, 0.5) with no rotation or diffusion and is not inverted.
     */
    public float diff = 0.0f;

    public float rotation = 0.0f;

    /**
     * Mask height; the width passed to the filter is widthScale times this value.
     */
    public float size = 0.5f;

    public float widthScale = 2f;

    public float centerX = 0.5f;

    public float centerY = 0.5f;

    public boolean isInvert = false;
    /**
     * construction method
     *
     * @param options
     */
    public MaskEffect(Options options) {
        super(options, HVEEffectType.MASK);
        prepareRenderResource();
    }

    private void prepareRenderResource() {
        // Both shaders come from the assets of the editor's context, so that context must be
        // available when the effect is constructed.
        vertexStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/vertex_gen_mask.glsl");
        fragmentStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/fragment_gen_mask.glsl");
    }

    /**
     * drawframe, rendering
     *
     * @param timestamp
     * @param renderParameter
     */
    @Override
    public void onDrawFrame(final long timestamp, RenderParameter renderParameter) {
        fboId = renderParameter.getFboId();
        // A zero framebuffer id means there is no target, so the frame is skipped before any
        // filter or bitmap work.
        if (fboId == 0) {
            return;
        }
        frameWidth = renderParameter.getDisplayWidth();
        frameHeight = renderParameter.getDisplayHeight();

        // The filter is built once, with the first non-zero fboId; it is not rebuilt when the id
        // changes later.
        if (filter == null) {
            filter = new MaskFilter(fboId,vertexStr,fragmentStr);
        }

        // The mask image is decoded from the assets again on each frame.
        Bitmap mask = getImageFromAssetsFile(HuaweiVideoEditor.getContext(),"cycle.png");
        filter.setMask(mask);
        // With the defaults, size 0.5 and widthScale 2, the filter gets a width of 1.0 and a
        // height of 0.5.
        filter.setSize(widthScale * size, size);
        filter.setRotation(rotation);
        filter.setDiffusion(diff);
        filter.setCenter(centerX,centerY);
        filter.setInverted(isInvert);
        filter.onDrawFrame(frameWidth,frameHeight,timestamp);
    }

    @Override
    public void update(long timestamp, VideoRenderData assertBean) {
    }

    @Override
    public void release() {
    }

    @KeepOriginal
    public void setDiff(float diff) {
        this.diff = diff;
    }

    @KeepOriginal
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    @KeepOriginal
    public void setSize(float size) {
        this.size = size;
    }

    @KeepOriginal
    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    @KeepOriginal
    public float getDiff() {
        return diff;
    }

    @KeepOriginal
    public float getRotation() {
        return rotation;
    }

    @KeepOriginal
    public float getCenterX() {
        return centerX;
    }

    @KeepOriginal
    public float getCenterY() {
        return centerY;
    }

    /**
     * Both coordinates are replaced together; there is no separate setter for each axis.
     */
    @KeepOriginal
    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
    }

    @KeepOriginal
    public void setInverted(boolean isInverted) {
        this.isInvert = isInverted;
    }

    /**
     * Returns null when the asset cannot be opened (the failure is logged) or when BitmapFactory
     * cannot decode the stream.
     */
    private Bitmap getImageFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        AssetManager am = context.getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            SmartLog.i(TAG,"getImageFromAssetsFile");
        }
        return image;
    }
}
