/*
 * Draws a stripe mask through a RectangleMaskFilter. The filter gets a fixed width of 99999, zero
 * corner radius, and a height equal to the stored mask height times heightRation. Drawing is
 * skipped while the mask height still equals DEF_HEIGHT (-1), which is how the constructor sets
 * it. update stores the display size, derives heightRation from display versus draft height, and
 * picks the cut size. The center, rotation and diffusion setters record key frames, and only those
 * four floats are saved to and interpolated from key frames. Mask height and the invert flag are
 * not key-framed.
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
 *长形蒙版效果实现类
 */
public class StripMaskEffect extends HVEEffect implements IVisibleEffect, IKeyFrameAttachment {
    public static final String TAG = "MaskEffect";

    /**
     * The key fields and the two static floats are public static and not final. Assigning any of
     * them changes the value for every instance at once.
     */
    public static String diffKey = "mask_diff";

    public static String rotationKey = "mask_rotation";

    public static String centerXKey = "mask_centerX";

    public static String centerYKey = "mask_centerY";

    public static String cutWidthKey = "mask_cutWidth";

    public static String cutHeightKey = "mask_cutHeight";

    public static float centerRadius = 0f;

    public static float maskWidth = 99999f;

    public static String maskHeightKey = "mask_maskHeight";

    public static String isInvertKey = "mask_isInvert";

    /**
     * Serves as the "not set" marker for the stored mask height and as the starting value of both
     * ratios.
     */
    public static final float DEF_HEIGHT = -1f;

    public float widthRation = DEF_HEIGHT;

    /**
     * Stays -1 until the first update. A draw that comes before update, with a height already set,
     * passes a negative height to the filter.
     */
    public float heightRation = DEF_HEIGHT;

    public RectangleMaskFilter filter;

    public KeyFrameHolder keyFrameHolder;

    public String vertexStr;

    public String fragmentStr;

    public int fboId;

    public int frameWidth;

    public int frameHeight;

    public StripMaskEffect(HVEEffect.Options options) {
        super(options, HVEEffectType.MASK);
        prepareRenderResource();
    }

    private void prepareRenderResource() {
        vertexStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/vertex_common.glsl");
        fragmentStr = ShaderHelper.readRawTextFileFromAssets(HuaweiVideoEditor.getContext(), "shader/fragment_stripe_mask.glsl");
        setFloatVal(diffKey, 0);
        setFloatVal(rotationKey, 0);
        setFloatVal(centerXKey, 0.5f);
        setFloatVal(centerYKey, 0.5f);
        setFloatVal(maskHeightKey, DEF_HEIGHT);
        setBooleanVal(isInvertKey, false);
        setIntVal(cutWidthKey,720);
        setIntVal(cutHeightKey,1280);
    }

    /**
     * 渲染绘制
     */
    @Override
    public void onDrawFrame(long timeStamp, RenderParameter nativeBufferRenderParameter) {
        // A zero FBO id skips the draw before the filter is built, so the filter is never created
        // around an id of 0.
        fboId = nativeBufferRenderParameter.getFboId();
        if (fboId == 0) {
            return;
        }
        // Compares exactly against -1. Calling setMaskHeight(-1) turns drawing off again, and any
        // other value, including 0, lets it go ahead.
        if (Float.compare(getFloatVal(maskHeightKey), DEF_HEIGHT) == 0) {
            SmartLog.i(TAG, "onDrawFrame -1");
            return;
        }
        // Built once, by the first draw that passes both checks. Later draws reuse it without
        // passing a new FBO id.
        if (filter == null) {
            filter = new RectangleMaskFilter(fboId, vertexStr, fragmentStr);
        }
        filter.setRotation(getFloatVal(rotationKey));
        filter.setDiffusion(getFloatVal(diffKey));
        filter.setCenter(getFloatVal(centerXKey), getFloatVal(centerYKey));
        filter.setCornerRadius(centerRadius);
        // For example, a stored height of 200 with a display height of 1920 and a draft height of
        // 1280 gives a ratio of 1.5, so the filter receives a height of 300.
        filter.setSize(maskWidth, getFloatVal(maskHeightKey) * heightRation);
        filter.setCutSize(getIntVal(cutWidthKey),getIntVal(cutHeightKey));
        filter.setInverted(getBooleanVal(isInvertKey));
        filter.onDrawFrame(frameWidth, frameHeight, timeStamp);
    }

    /**
     * 更新蒙版
     */
    @Override
    public void update(long timeStamp, VideoRenderData assertBean) {
        frameWidth = assertBean.getDisplayWidth();
        frameHeight = assertBean.getDisplayHeight();
        // Both draft dimensions must differ from -1 before the draft size is used. The ratio
        // divides display size by draft size, so a 1080-wide display over a 720-wide draft gives
        // 1.5.
        if(assertBean.getDraftWidth()!=-1&&assertBean.getDraftHeight()!=-1){
            widthRation = (float) frameWidth / assertBean.getDraftWidth();
            heightRation = (float) frameHeight / assertBean.getDraftHeight();
            setIntVal(cutWidthKey,assertBean.getDraftWidth());
            setIntVal(cutHeightKey,assertBean.getDraftHeight());
            SmartLog.i("qrs", "mask: " + widthRation + " / " + heightRation);
        }else{
            // Without a draft size, the ratios are 1, so the stored mask height reaches the filter
            // unscaled.
            widthRation = 1.0f;
            heightRation = 1.0f;
            setIntVal(cutWidthKey,assertBean.getCutWidth());
            setIntVal(cutHeightKey,assertBean.getCutHeight());
        }
    }

    @Override
    public void release() {

    }

    /**
     * 设置线性蒙版扩散程度。
     *
     * @param diff 线性蒙版扩散程度。
     */
    @KeepOriginal
    public void setDiff(float diff) {
        setFloatVal(diffKey, diff);
        recordKeyFrameOnChanged();
    }

    /**
     * 设置线性蒙版角度。
     *
     * @param rotation 线性蒙版角度。
     */
    @KeepOriginal
    public void setRotation(float rotation) {
        setFloatVal(rotationKey, rotation);
        recordKeyFrameOnChanged();
    }

    /**
     * 设置线性蒙版的中心点。
     *
     * @param x 线性蒙版的中心点的x轴坐标。
     * @param y 线性蒙版的中心点的y轴坐标。
     */
    @KeepOriginal
    public void setCenter(float x, float y) {
        setFloatVal(centerXKey, x);
        setFloatVal(centerYKey, y);
        recordKeyFrameOnChanged();
    }

    /**
     * 设置线性蒙版是否反转。
     *
     * @param invert 线性蒙版反转标志。
     */
    @KeepOriginal
    public void setInverted(boolean invert) {
        // Writes the same key as setInvert, so either method sets the flag. Neither one records a
        // key frame.
        setBooleanVal(isInvertKey, invert);
    }

    /**
     * 获取线性蒙版扩散程度。
     *
     * @return 线性蒙版扩散程度。
     */
    @KeepOriginal
    public float getDiff() {
        return getFloatVal(diffKey);
    }

    /**
     * 获取线性蒙版角度。
     *
     * @return 线性蒙版角度。
     */
    @KeepOriginal
    public float getRotation() {
        return getFloatVal(rotationKey);
    }

    /**
     * 获取线性蒙版中心点的 x 轴坐标。
     *
     * @return x 轴坐标的值。
     */
    @KeepOriginal
    public float getCenterX() {
        return getFloatVal(centerXKey);
    }

    /**
     * 设置线性蒙版中心点的 x 轴坐标。
     *
     * @param centerX 线性蒙版中心点的 x 轴坐标。
     */
    @KeepOriginal
    public void setCenterX(float centerX) {
        setFloatVal(centerXKey, centerX);
        recordKeyFrameOnChanged();
    }

    /**
     * 获取线性蒙版中心点的 y 轴坐标。
     *
     * @return 线性蒙版中心点的 y 轴坐标。
     */
    @KeepOriginal
    public float getCenterY() {
        return getFloatVal(centerYKey);
    }

    /**
     * 设置线性蒙版中心点的 y 轴坐标。
     *
     * @param centerY 线性蒙版中心点的 y 轴坐标。
     */
    @KeepOriginal
    public void setCenterY(float centerY) {
        setFloatVal(centerYKey, centerY);
        recordKeyFrameOnChanged();
    }

    /**
     * 获取线性蒙版的高度。
     *
     * @return 线性蒙版的高度。
     */
    @KeepOriginal
    public float getMaskHeight() {
        return getFloatVal(maskHeightKey);
    }

    /**
     * 设置线性蒙版的高度。
     *
     * @param maskHeight 线性蒙版的高度。
     */
    @KeepOriginal
    public void setMaskHeight(float maskHeight) {
        // Does not record a key frame. The height is also absent from saveToKeyFrame, so key-frame
        // restoration never changes it.
        setFloatVal(maskHeightKey, maskHeight);
    }

    /**
     * 获取线性蒙版是否反转。
     *
     * @return true表示反转，false表示不反转。
     */
    @KeepOriginal
    public boolean isInvert() {
        return getBooleanVal(isInvertKey);
    }

    /**
     * 设置线性蒙版是否反转。
     *
     * @param invert 线性蒙版反转标志。
     */
    @KeepOriginal
    public void setInvert(boolean invert) {
        setBooleanVal(isInvertKey, invert);
    }

    /**
     * 线性蒙版的默认高度。
     *
     * @return 线性蒙版的默认高度。
     */
    @KeepOriginal
    public float getDefHeight() { return DEF_HEIGHT; }

    /**
     * 将蒙版元素与Holder绑定。
     *
     * @param holder Holder参数实例。
     */
    @Override
    public void attachKeyFrameHolder(KeyFrameHolder holder) {
        keyFrameHolder = holder;
    }

    /**
     * 保存 maskKeyFrame。
     *
     * @param keyFrame 在指定时间点保存当前数据的 maskKeyFrame。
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
        // When interpolation yields null, the error is logged and the current values are kept.
        if (effectKeyFrame != null) {
            restoreFromKeyFrame(effectKeyFrame);
        } else {
            SmartLog.e(TAG, "restoreFromKeyFrame error");
        }
    }

    /**
     * 从关键帧获取此时效果对应的参数信息。
     *
     * @param keyFrame keyFrame
     * @param requestCode 异步请求code
     */
    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int requestCode) {

    }

    /**
     * Writes through setFloatVal instead of the public setters. Restoring therefore never triggers
     * recordKeyFrameOnChanged.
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
