/*
 * Overlays a sticker image onto the current frame buffer using a configured blend mode.
 * Construction reads the common vertex shader and the blend fragment shader from assets, then
 * parses the effect package to build a sticker engine and a BlendProperty holding the blend mode
 * and alignment. update takes the sticker bitmap for the time relative to the effect start and
 * copies its pixels into that property. onDrawFrame stores the target frame buffer and display
 * size, creates the BlendFilter once, and draws with it. release tears both down on the render
 * thread.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.image.IStickerEngine;
import com.huawei.hms.videoeditor.sdk.engine.image.StickerEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.ShaderHelper;
import com.huawei.hms.videoeditor.sdk.engine.rendering.property.BlendProperty;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.BlendFilter;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.v1.EffectMaterialAnalyer;
import com.huawei.hms.videoeditor.sdk.v1.bean.ShaderBean;
import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BlendEffect extends HVEEffect implements IVisibleEffect {
    public static final String TAG = "BlendEffect";

    public BlendFilter filter;

    public int fboId;

    public int frameWidth;

    public int frameHeight;

    public String vertexStr;

    public String fragmentStr;

    public IStickerEngine mStickerEngine;

    public BlendProperty property;

    public Bitmap bitmap;

    public BlendEffect(Options options) {
        super(options, HVEEffectType.NORMAL);
        prepareRenderResource(options.getEffectPath());
    }

    private void prepareRenderResource(String effectPath) {
        vertexStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/vertex_common.glsl");
        fragmentStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/fragment_blend.glsl");
        loadResource(effectPath);
    }

    private void loadResource(String effectPath) {
        EffectMaterialAnalyer materialAnalyer = EffectMaterialAnalyer.create(effectPath);
        ShaderBean shaderBean = materialAnalyer.getShaderInfo();
        ConfigItemBean configItemBean = shaderBean.getConfigs();
        mStickerEngine = new StickerEngine(shaderBean.getImagePath(), configItemBean.getImgType());
        mStickerEngine.prepare();
        property = new BlendProperty();
        property.setBlendMode(configItemBean.getBlendMode());
        // A package whose config gives no alignment gets "center".
        property.setBlendAlign(configItemBean.getBlendAlign() == null ? "center" : configItemBean.getBlendAlign());
    }

    @Override
    public void onDrawFrame(long time, RenderParameter parameter) {
        // This logs the fboId kept from the previous call, because the next line only assigns the
        // new one after this.
        SmartLog.i(TAG, "onDrawFrame: " + time + " fboId: " + fboId);
        fboId = parameter.getFboId();
        // A zero fboId returns before the filter is touched and leaves fboId at zero. That also
        // makes update skip until a later draw stores a nonzero buffer.
        if (fboId == 0) {
            return;
        }
        frameWidth = parameter.getDisplayWidth();
        frameHeight = parameter.getDisplayHeight();

        // The property's texture size follows the display size on every frame, not only when the
        // filter is built.
        property.textureWidth = frameWidth;
        property.textureHeight = frameHeight;

        // The filter is built once, with the first nonzero fboId; later frames pass the current
        // fboId only to its onDrawFrame.
        if (filter == null) {
            filter = new BlendFilter(fboId, property, vertexStr, fragmentStr);
        }
        filter.onDrawFrame(frameWidth, frameHeight, time, fboId);
    }

    @Override
    public void update(long time, VideoRenderData assetBean) {
        SmartLog.i(TAG, "update: " + time + " fboId: " + fboId);
        if (fboId == 0) {
            return;
        }

        // The sticker is sampled at time relative to the effect start; for example, time 5000 with
        // start 2000 asks for frame 3000.
        bitmap = mStickerEngine.update(time - this.getStartTime());
        if (bitmap != null && !bitmap.isRecycled()) {
            // The blend texture size comes from the engine, while the buffer below is sized from
            // the bitmap itself.
            property.blendTextureWidth = mStickerEngine.getWidth();
            property.blendTextureHeight = mStickerEngine.getHeight();
            // The buffer takes four bytes for each pixel of the bitmap; a 100x50 bitmap gives
            // 20000 bytes.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
            bitmap.copyPixelsToBuffer(buffer);
            ((Buffer) buffer).flip();
            property.setByteBuffer(buffer);
        }
    }

    @Override
    public void release() {
        RenderManager.getInstance().postRenderTask(new Runnable() {
            @Override
            public void run() {
                if (filter != null) {
                    filter.release();
                    // Nulling the filter lets a later onDrawFrame build a fresh one; the sticker
                    // engine reference is kept.
                    filter = null;
                }
                if (mStickerEngine != null) {
                    mStickerEngine.release();
                }
            }
        });
    }
}
