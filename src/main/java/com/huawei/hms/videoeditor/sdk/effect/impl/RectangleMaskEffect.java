/*
 * Keeps the rectangle mask's parameters as named float, int and boolean values on the effect and
 * draws them through a RectangleMaskFilter into the frame buffer of the current render pass.
 * update records the display size and the draft-to-display ratios, and onDrawFrame applies the
 * last ones set to the size and corner radius. Most setters store a value and then ask the
 * attached key frame holder to record a key frame. The key frame methods save and interpolate
 * seven numeric values and leave inversion and the cut size out.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.ShaderHelper;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.RectangleMaskFilter;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEEffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.IKeyFrameAttachment;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.keyframe.interpolator.EffectKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Rounded rectangle mask: keeps (or, inverted, removes) the part of the picture inside a rectangle
 * with rounded corners, placed by its centre, size and rotation, with a soft edge. Sizes are given
 * in draft pixels and scaled to the picture shown.
 */
public class RectangleMaskEffect extends HVEEffect implements IVisibleEffect, IKeyFrameAttachment {
    public static final String TAG = "RectangleMaskEffect";

    /**
     * Names under which the parameters are stored on the effect; key frames copy values under the
     * same names.
     */
    public static String diffKey = "mask_diff";

    public static String rotationKey = "mask_rotation";

    public static String centerXKey = "mask_centerX";

    public static String centerYKey = "mask_centerY";

    public static String maskWidthKey = "mask_maskWidth";

    public static String maskHeightKey = "mask_maskHeight";

    public static String cornerRadiusKey = "mask_cornerRadius";

    public static String isInvertKey = "mask_isInvert";

    /**
     * Cut size is the reference picture size handed to the filter; it starts at 720 by 1280 and
     * update overwrites it.
     */
    public static String cutWidthKey = "mask_cutWidth";

    public static String cutHeightKey = "mask_cutHeight";

    /**
     * Size sentinel: while the mask has no size, nothing is drawn.
     */
    public static final float DEF_SIZE = -1f;

    /**
     * Display pixels per draft pixel across; 1 when the clip has no draft size.
     */
    public float widthRation = 1.0f;

    public float heightRation = 1.0f;

    public RectangleMaskFilter filter;

    public KeyFrameHolder keyFrameHolder;

    public String vertexStr;

    public String fragmentStr;

    /**
     * Frame buffer of the last onDrawFrame call; 0 leaves nothing to draw into.
     */
    public int fboId;

    public int frameWidth;

    public int frameHeight;

    public RectangleMaskEffect(HVEEffect.Options options) {
        super(options, HVEEffectType.MASK);
        prepareRenderResource();
    }

    private void prepareRenderResource() {
        // The shaders are read once here and handed to the filter when it is first built.
        vertexStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/vertex_common.glsl");
        fragmentStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(),
            "shader/fragment_stripe_mask.glsl");
        setFloatVal(diffKey, 0);
        setFloatVal(rotationKey, 0);
        setFloatVal(centerXKey, 0.5f);
        setFloatVal(centerYKey, 0.5f);
        // Size starts at the DEF_SIZE sentinel, so a new mask draws nothing until setMaskSize is
        // called.
        setFloatVal(maskWidthKey, DEF_SIZE);
        setFloatVal(maskHeightKey, DEF_SIZE);
        setFloatVal(cornerRadiusKey, 0);
        setBooleanVal(isInvertKey, false);
        setIntVal(cutWidthKey, 720);
        setIntVal(cutHeightKey, 1280);
    }

    @Override
    public void onDrawFrame(long timeStamp, RenderParameter renderParameter) {
        fboId = renderParameter.getFboId();
        if (fboId == 0) {
            return;
        }
        // The exact Float.compare matches only the -1 sentinel, so any other size, even a negative
        // one, is drawn.
        if (Float.compare(getFloatVal(maskWidthKey), DEF_SIZE) == 0
            || Float.compare(getFloatVal(maskHeightKey), DEF_SIZE) == 0) {
            return;
        }
        // The filter is built on the first drawable frame and reused for all later frames.
        if (filter == null) {
            filter = new RectangleMaskFilter(fboId, vertexStr, fragmentStr);
        }
        filter.setRotation(getFloatVal(rotationKey));
        filter.setDiffusion(getFloatVal(diffKey));
        filter.setCenter(getFloatVal(centerXKey), getFloatVal(centerYKey));
        // Both axes share one radius, scaled by the smaller ratio. For example, a draft of 720 by
        // 1280 shown at 360 by 720 gives ratios 0.5 and 0.5625, so a radius of 40 becomes 20 and a
        // size of 400 by 600 becomes 200 by 337.5.
        filter.setCornerRadius(getFloatVal(cornerRadiusKey) * Math.min(widthRation, heightRation));
        filter.setSize(getFloatVal(maskWidthKey) * widthRation, getFloatVal(maskHeightKey) * heightRation);
        filter.setCutSize(getIntVal(cutWidthKey), getIntVal(cutHeightKey));
        filter.setInverted(getBooleanVal(isInvertKey));
        filter.onDrawFrame(frameWidth, frameHeight, timeStamp);
    }

    @Override
    public void update(long timeStamp, VideoRenderData assertBean) {
        frameWidth = assertBean.getDisplayWidth();
        frameHeight = assertBean.getDisplayHeight();
        // -1 marks a missing draft size; sizes are then taken as display pixels and the cut size
        // falls back to the clip's cut size.
        if (assertBean.getDraftWidth() != -1 && assertBean.getDraftHeight() != -1) {
            widthRation = (float) frameWidth / assertBean.getDraftWidth();
            heightRation = (float) frameHeight / assertBean.getDraftHeight();
            setIntVal(cutWidthKey, assertBean.getDraftWidth());
            setIntVal(cutHeightKey, assertBean.getDraftHeight());
        } else {
            widthRation = 1.0f;
            heightRation = 1.0f;
            setIntVal(cutWidthKey, assertBean.getCutWidth());
            setIntVal(cutHeightKey, assertBean.getCutHeight());
        }
    }

    @Override
    public void release() {
    }

    /**
     * Each setter of a key frame value records a key frame right after storing the value.
     */
    @KeepOriginal
    public void setCenter(float x, float y) {
        setFloatVal(centerXKey, x);
        setFloatVal(centerYKey, y);
        recordKeyFrameOnChanged();
    }

    @KeepOriginal
    public float getCenterX() {
        return getFloatVal(centerXKey);
    }

    @KeepOriginal
    public float getCenterY() {
        return getFloatVal(centerYKey);
    }

    @KeepOriginal
    public void setRotation(float rotation) {
        setFloatVal(rotationKey, rotation);
        recordKeyFrameOnChanged();
    }

    @KeepOriginal
    public float getRotation() {
        return getFloatVal(rotationKey);
    }

    @KeepOriginal
    public void setDiff(float diff) {
        setFloatVal(diffKey, diff);
        recordKeyFrameOnChanged();
    }

    @KeepOriginal
    public float getDiff() {
        return getFloatVal(diffKey);
    }

    /**
     * Sets the rectangle's size, in draft pixels.
     */
    @KeepOriginal
    public void setMaskSize(float width, float height) {
        setFloatVal(maskWidthKey, width);
        setFloatVal(maskHeightKey, height);
        recordKeyFrameOnChanged();
    }

    @KeepOriginal
    public float getMaskWidth() {
        return getFloatVal(maskWidthKey);
    }

    @KeepOriginal
    public float getMaskHeight() {
        return getFloatVal(maskHeightKey);
    }

    @KeepOriginal
    public void setCornerRadius(float radius) {
        setFloatVal(cornerRadiusKey, radius);
        recordKeyFrameOnChanged();
    }

    @KeepOriginal
    public float getCornerRadius() {
        return getFloatVal(cornerRadiusKey);
    }

    /**
     * Inversion is not part of key frames, so changing it records none.
     */
    @KeepOriginal
    public void setInvert(boolean invert) {
        setBooleanVal(isInvertKey, invert);
    }

    @KeepOriginal
    public boolean isInvert() {
        return getBooleanVal(isInvertKey);
    }

    @Override
    public void attachKeyFrameHolder(KeyFrameHolder holder) {
        keyFrameHolder = holder;
    }

    /**
     * Key frames keep the edge, rotation, centre, size and corner radius; inversion stays the same
     * over the whole clip.
     */
    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        // Only effect key frames hold named float values; any other kind is logged and left
        // unchanged.
        if (keyFrame instanceof HVEEffectKeyFrame) {
            for (String key : keyFrameKeys()) {
                ((HVEEffectKeyFrame) keyFrame).setFloatValue(key, getFloatVal(key));
            }
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    @Override
    public void restoreFromKeyFrame(long timestamp, HVEKeyFrame preKeyFrame, HVEKeyFrame nextKeyFrame) {
        String[] keys = keyFrameKeys();
        int[] types = new int[keys.length];
        for (int i = 0; i < types.length; i++) {
            // Every key is interpolated with the same type.
            types[i] = 2;
        }
        HVEEffectKeyFrame effectKeyFrame = EffectKeyFrameInterpolator.interpolator(timestamp,
            (HVEEffectKeyFrame) preKeyFrame, (HVEEffectKeyFrame) nextKeyFrame, keys, types);
        // When interpolation yields nothing, the current values stay as they were.
        if (effectKeyFrame == null) {
            SmartLog.e(TAG, "restoreFromKeyFrame error");
            return;
        }
        for (String key : keys) {
            setFloatVal(key, effectKeyFrame.getFloatValue(key));
        }
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int requestCode) {
    }

    /**
     * Numeric values that follow key frames; inversion and the cut size are left out, so key
     * frames never change them.
     */
    private static String[] keyFrameKeys() {
        return new String[] {diffKey, rotationKey, centerXKey, centerYKey, maskWidthKey, maskHeightKey, cornerRadiusKey};
    }

    private void recordKeyFrameOnChanged() {
        // Records only when a holder is attached; without one, a change just updates the current
        // values.
        if (keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }
}
