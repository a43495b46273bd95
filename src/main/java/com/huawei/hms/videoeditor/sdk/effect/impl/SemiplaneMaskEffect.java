/*
 * Draws a half-plane mask over the frame, taking every parameter from the effect's named value
 * store. The constructor reads the vertex and fragment shader text and sets default values. update
 * stores the display size and picks the cut size: the draft size when both draft dimensions are
 * set, otherwise the cut size. onDrawFrame then pushes all stored values into a
 * SemiplaneMaskFilter, which it creates on the first draw. The center, rotation and diffusion
 * setters ask an attached KeyFrameHolder to record a key frame, and only those four floats are
 * saved to and interpolated from key frames.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.gles.ShaderHelper;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.SemiplaneMaskFilter;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEEffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.IKeyFrameAttachment;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.keyframe.interpolator.EffectKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * 半平面蒙版效果实现类
 */
public class SemiplaneMaskEffect extends HVEEffect implements IVisibleEffect, IKeyFrameAttachment {
    public static final String TAG = "SemiplaneMaskEffect";

    /**
     * The key fields are public static and not final. Reassigning one changes the key that every
     * instance reads and writes, including instances that already hold values under the old key.
     */
    public static String diffKey = "mask_diff";

    public static String rotationKey = "mask_rotation";

    public static String isInvertKey = "mask_isInvert";

    public static String centerXKey = "mask_centerX";

    public static String centerYKey = "mask_centerY";

    public static String cutWidthKey = "mask_cutWidth";

    public static String cutHeightKey = "mask_cutHeight";

    /**
     * Built once, by the first draw whose FBO id is nonzero, and reused afterwards. Later draws do
     * not pass it a new FBO id.
     */
    public SemiplaneMaskFilter filter;

    public KeyFrameHolder keyFrameHolder;

    public String vertexStr;

    public String fragmentStr;

    public int fboId;

    /**
     * Set by update. Both stay 0 until update runs, so a draw before any update hands the filter a
     * 0×0 size.
     */
    public int frameWidth;

    public int frameHeight;

    public SemiplaneMaskEffect(HVEEffect.Options options) {
        super(options, HVEEffectType.MASK);
        prepareRenderResource();
    }

    /**
     * Runs in the constructor, so HuaweiVideoEditor.getContext() must already be usable when the
     * effect is created. The defaults are zero diffusion and rotation, center (0.5, 0.5), not
     * inverted, and a 720×1280 cut size that the first update call overwrites.
     */
    private void prepareRenderResource() {
        vertexStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/vertex_common.glsl");
        fragmentStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/fragment_semiplane_mask.glsl");
        setFloatVal(diffKey, 0);
        setFloatVal(rotationKey, 0);
        setFloatVal(centerXKey, 0.5f);
        setFloatVal(centerYKey, 0.5f);
        setBooleanVal(isInvertKey, false);
        setIntVal(cutWidthKey,720);
        setIntVal(cutHeightKey,1280);
    }

    /**
     * 渲染绘制
     */
    @Override
    public void onDrawFrame(long timeStamp, RenderParameter nativeBufferRenderParameter) {
        fboId = nativeBufferRenderParameter.getFboId();
        // A zero FBO id skips the whole draw. The filter is therefore never built around an id of
        // 0.
        if (fboId == 0) {
            return;
        }
        if (filter == null) {
            filter = new SemiplaneMaskFilter(fboId, vertexStr, fragmentStr);
        }
        // Every value is pushed on every frame. Changes made by setters or by key-frame
        // restoration since the last frame show up without any separate notification.
        filter.setRotation(getFloatVal(rotationKey));
        filter.setDiffusion(getFloatVal(diffKey));
        filter.setCutSize(getIntVal(cutWidthKey),getIntVal(cutHeightKey));
        filter.setCenter(getFloatVal(centerXKey), getFloatVal(centerYKey));
        filter.setInverted(getBooleanVal(isInvertKey));
        filter.onDrawFrame(frameWidth, frameHeight, timeStamp);
    }

    /**
     * 参数更新
     */
    @Override
    public void update(long timeStamp, VideoRenderData assertBean) {
        frameWidth = assertBean.getDisplayWidth();
        frameHeight = assertBean.getDisplayHeight();
        // A draft size counts only if neither dimension is -1. For example, a draft of 1080×-1
        // falls back to the cut size for both width and height.
        if (assertBean.getDraftWidth()!=-1 && assertBean.getDraftHeight()!=-1){
            setIntVal(cutWidthKey,assertBean.getDraftWidth());
            setIntVal(cutHeightKey,assertBean.getDraftHeight());
        }else{
            setIntVal(cutWidthKey,assertBean.getCutWidth());
            setIntVal(cutHeightKey,assertBean.getCutHeight());
        }

    }

    @Override
    public void release() {

    }

    /**
     * 设置蒙版中心点坐标。
     *
     * @param x 蒙版中心x轴坐标。
     * @param y 蒙版中心y轴坐标。
     */
    @KeepOriginal
    public void setCenter(float x, float y) {
        setFloatVal(centerXKey, x);
        setFloatVal(centerYKey, y);
        // Both coordinates are stored before recording, so the single key frame captures the new x
        // and y together.
        recordKeyFrameOnChanged();
    }

    /**
     * 获取蒙版中心点x轴坐标。
     *
     * @return 蒙版中心点x轴坐标。
     */
    @KeepOriginal
    public float getCenterX() {
        return getFloatVal(centerXKey);
    }

    /**
     * 获取蒙版中心点y轴坐标。
     *
     * @return 蒙版中心点y轴坐标。
     */
    @KeepOriginal
    public float getCenterY() {
        return getFloatVal(centerYKey);
    }

    /**
     * 设置蒙版旋转角度。
     *
     * @param rotation 蒙版旋转角度。
     */
    @KeepOriginal
    public void setRotation(float rotation) {
        setFloatVal(rotationKey, rotation);
        recordKeyFrameOnChanged();
    }

    /**
     * 获取蒙版旋转角度。
     *
     * @return 蒙版旋转角度。
     */
    @KeepOriginal
    public float getRotation() {
        return getFloatVal(rotationKey);
    }

    /**
     * 设置蒙版边缘扩散程度。
     *
     * @param diff 蒙版边缘扩散程度。
     */
    @KeepOriginal
    public void setDiff(float diff) {
        setFloatVal(diffKey, diff);
        recordKeyFrameOnChanged();
    }

    /**
     * 获取蒙版边缘扩散程度。
     *
     * @return 蒙版边缘扩散程度。
     */
    @KeepOriginal
    public float getDiff() {
        return getFloatVal(diffKey);
    }

    /**
     * 获取蒙版是否反转。
     *
     * @return True代表反转，False代表不反转。
     */
    @KeepOriginal
    public boolean isInvert() {
        return getBooleanVal(isInvertKey);
    }

    /**
     * 设置蒙版是否反转。
     *
     * @param invert 蒙版是否反转的标记。
     */
    @KeepOriginal
    public void setInvert(boolean invert) {
        // Does not record a key frame, which matches saveToKeyFrame not storing the invert flag.
        setBooleanVal(isInvertKey, invert);
    }

    /**
     * 将蒙版元素与Holder绑定。
     *
     * @param holder Holder实例。
     */
    @Override
    public void attachKeyFrameHolder(KeyFrameHolder holder) {
        keyFrameHolder = holder;
    }

    /**
     * 保存maskKeyFrame。
     *
     * @param keyFrame 在指定时间点保存当前数据的maskKeyFrame。
     */
    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        // Only an HVEEffectKeyFrame receives values. Any other key frame type is logged and left
        // untouched.
        if (keyFrame instanceof HVEEffectKeyFrame) {
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(diffKey, getFloatVal(diffKey));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(rotationKey, getFloatVal(rotationKey));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(centerXKey, getFloatVal(centerXKey));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(centerYKey, getFloatVal(centerYKey));
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    /**
     * 恢复指定时间的maskKeyFrame。
     *
     * @param timestamp 时间戳。
     * @param preKeyFrame 之前保存的KeyFrame。
     * @param nextKeyFrame 之后保存的KeyFrame。
     */
    @Override
    public void restoreFromKeyFrame(long timestamp, HVEKeyFrame preKeyFrame, HVEKeyFrame nextKeyFrame) {
        String[] keyList = {diffKey, rotationKey, centerXKey, centerYKey};
        // Both key frames are cast without a type check, so callers must pass HVEEffectKeyFrame
        // instances or null.
        HVEEffectKeyFrame effectKeyFrame = EffectKeyFrameInterpolator.interpolator(timestamp,
            (HVEEffectKeyFrame) preKeyFrame, (HVEEffectKeyFrame) nextKeyFrame, keyList,
            new int[] {2, 2, 2, 2, 2});
        // When interpolation yields null, the error is logged and the current values stay as they
        // were.
        if (effectKeyFrame != null) {
            restoreFromKeyFrame(effectKeyFrame);
        } else {
            SmartLog.e(TAG, "restoreFromKeyFrame error");
        }
    }

    /**
     * 从关键帧获取此时效果对应的参数信息。
     *
     * @param keyFrame    关键帧
     * @param requestCode 异步请求code
     */
    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int requestCode) {

    }

    /**
     * Writes through setFloatVal instead of the public setters. Restoring during playback
     * therefore never calls recordKeyFrameOnChanged and never records a new key frame.
     */
    private void restoreFromKeyFrame(HVEEffectKeyFrame effectKeyFrame) {
        setFloatVal(diffKey, effectKeyFrame.getFloatValue(diffKey));
        setFloatVal(rotationKey, effectKeyFrame.getFloatValue(rotationKey));
        setFloatVal(centerXKey, effectKeyFrame.getFloatValue(centerXKey));
        setFloatVal(centerYKey, effectKeyFrame.getFloatValue(centerYKey));
    }

    /**
     * Without an attached holder, a setter only changes the stored value.
     */
    private void recordKeyFrameOnChanged() {
        if (keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }
}
