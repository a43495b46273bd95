/*
 * Applies up to six color adjustments to the frame buffer in a fixed order: hue, brightness,
 * contrast, saturation, temperature and sharpness. Each stage is skipped while its value sits at
 * neutral. The values live as float values under the adjust keys. An optional key frame holder
 * ties them to time: changing a value records a key frame, each draw first interpolates the
 * values, and changes to start or end time shift or trim the key frames. copy and the draft
 * methods carry the holder along, filters are built on the first draw, and release drops them.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ColorBrightnessFilter;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ColorContrastFilter;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ColorHueFilter;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ColorSaturationFilter;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ColorSharpnessFilter;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ColorTemperatureFilter;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEEffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.keyframe.IKeyFrameAttachment;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.keyframe.interpolator.EffectKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

public class ColorAdjustEffect extends HVEEffect implements IVisibleEffect, HVEKeyFrameAbility, IKeyFrameAttachment {
    public static final String TAG = "ColorAdjustEffect";

    /**
     * These value fields and hueAdjust only cache what the last onDrawFrame read from the stored
     * float values.
     */
    public float mBrightness;

    public float mContrast;

    public float mSaturation;

    public float mTemperature;

    public float mSharpness;

    public ColorHueFilter colorHueFilter;

    public ColorSharpnessFilter colorSharpnessFilter;

    public ColorSaturationFilter colorSaturationFilter;

    public ColorContrastFilter colorContrastFilter;

    public ColorBrightnessFilter colorBrightnessFilter;

    public ColorTemperatureFilter colorTemperatureFilter;

    /**
     * This is the frame buffer from the last onDrawFrame; while it is zero, update does nothing.
     */
    public int fboId;

    public float hueAdjust;

    public int frameWidth;

    public int frameHeight;

    /**
     * The holder stays null until addKeyFrame, attachKeyFrameHolder or loadFromDraft sets it, so
     * every key frame path checks for null.
     */
    public KeyFrameHolder keyFrameHolder;

    public ColorAdjustEffect(Options options) {
        super(options, HVEEffectType.ADJUST);

        // These defaults equal the neutral values that onDrawFrame tests against, so a fresh
        // effect draws nothing. They go through the overriding setFloatVal, but no key frame is
        // recorded because the holder is still null.
        this.setFloatVal(ADJUST_HUEADJUST_KEY, 0.0f);
        this.setFloatVal(ADJUST_BRIGHTNESS_KEY, 0.0f);
        this.setFloatVal(ADJUST_CONTRAST_KEY, 1.0f);
        this.setFloatVal(ADJUST_SATURATION_KEY, 1.0f);
        this.setFloatVal(ADJUST_TEMPERATURE_KEY, 6500.0f);
        this.setFloatVal(ADJUST_SHARPNESS_KEY, 0.0f);

    }

    @Override
    public void onDrawFrame(long timeStamp, RenderParameter parameter) {
        fboId = parameter.getFboId();
        if (fboId == 0) {
            return;
        }
        // The values are interpolated from key frames before they are read below, so this frame
        // draws the values for its own timestamp.
        updateByKeyFrame(timeStamp);
        frameWidth = parameter.getDisplayWidth();
        frameHeight = parameter.getDisplayHeight();
        SmartLog.d(TAG, "onDrawFrame: " + " width: " + frameWidth + " hegith: " + frameHeight);
        // All six filters are built on the first draw with that fboId, even those whose value is
        // neutral. A later change of fboId does not rebuild them.
        if (colorHueFilter == null) {
            colorHueFilter = new ColorHueFilter(fboId);
        }
        if (colorBrightnessFilter == null) {
            colorBrightnessFilter = new ColorBrightnessFilter(fboId);
        }
        if (colorContrastFilter == null) {
            colorContrastFilter = new ColorContrastFilter(fboId);
        }
        if (colorSaturationFilter == null) {
            colorSaturationFilter = new ColorSaturationFilter(fboId);
        }
        if (colorTemperatureFilter == null) {
            colorTemperatureFilter = new ColorTemperatureFilter(fboId);
        }
        if (colorSharpnessFilter == null) {
            colorSharpnessFilter = new ColorSharpnessFilter(fboId);
        }

        // Each stage runs only when its value differs from neutral, in this order: hue 0,
        // brightness 0, contrast 1, saturation 1, temperature 6500, sharpness 0.
        hueAdjust = this.getFloatVal(ADJUST_HUEADJUST_KEY);
        if (hueAdjust != 0.0f) {
            colorHueFilter.setHue(hueAdjust);
            colorHueFilter.onDrawFrame(frameWidth, frameHeight, timeStamp);
            SmartLog.d(TAG, "onDrawFrame hueAdjust:" + hueAdjust);
        }

        mBrightness = this.getFloatVal(ADJUST_BRIGHTNESS_KEY);
        if (mBrightness != 0.0f) {
            colorBrightnessFilter.setBrightness(mBrightness);
            colorBrightnessFilter.onDrawFrame(frameWidth, frameHeight, timeStamp);
            SmartLog.d(TAG, "onDrawFrame mBrightness:" + mBrightness);
        }

        mContrast = this.getFloatVal(ADJUST_CONTRAST_KEY);
        if (mContrast != 1.0f) {
            colorContrastFilter.setContrast(mContrast);
            colorContrastFilter.onDrawFrame(frameWidth, frameHeight, timeStamp);
            SmartLog.d(TAG, "onDrawFrame mContrast:" + mContrast);
        }

        mSaturation = this.getFloatVal(ADJUST_SATURATION_KEY);
        if (mSaturation != 1.0f) {
            colorSaturationFilter.setSaturation(mSaturation);
            colorSaturationFilter.onDrawFrame(frameWidth, frameHeight, timeStamp);
            SmartLog.d(TAG, "onDrawFrame mSaturation:" + mSaturation);
        }

        mTemperature = this.getFloatVal(ADJUST_TEMPERATURE_KEY);
        // Going through String.valueOf keeps the decimal form of the float. intValue truncates the
        // absolute difference, so any temperature less than 1 away from 6500 counts as neutral.
        // For example, 6500.6 gives 0.6, then 0, and is skipped; 6501.2 gives 1 and is applied.
        BigDecimal decimal = new BigDecimal(String.valueOf(mTemperature));
        BigDecimal totalDecimal = decimal.subtract(new BigDecimal("6500")).abs();
        if (totalDecimal.intValue() != 0) {
            colorTemperatureFilter.setTemperature(mTemperature);
            colorTemperatureFilter.onDrawFrame(frameWidth, frameHeight, timeStamp);
            SmartLog.d(TAG, "onDrawFrame mTemperature:" + mTemperature);
        }

        mSharpness = this.getFloatVal(ADJUST_SHARPNESS_KEY);
        if (mSharpness != 0.0f) {
            colorSharpnessFilter.setSharpness(mSharpness);
            colorSharpnessFilter.onDrawFrame(frameWidth, frameHeight, timeStamp);
            SmartLog.d(TAG, "onDrawFrame mTemperature:" + mSharpness);
        }

    }

    @Override
    public void update(long time, VideoRenderData assetBean) {
        if (fboId == 0) {
            return;
        }
        // The cached size is refreshed from the render data only after a draw has stored a nonzero
        // frame buffer.
        frameWidth = assetBean.getDisplayWidth();
        frameHeight = assetBean.getDisplayHeight();
    }

    @Override
    public void release() {
        // The programs are deleted on the render thread, in whose context onDrawFrame made them.
        // Nulling the filters there lets a later draw rebuild them.
        RenderManager.getInstance().postRenderTask(new Runnable() {
            @Override
            public void run() {
                if (colorHueFilter != null) {
                    colorHueFilter.mProgram.deleteProgram();
                    colorHueFilter = null;
                }
                if (colorBrightnessFilter != null) {
                    colorBrightnessFilter.mProgram.deleteProgram();
                    colorBrightnessFilter = null;
                }
                if (colorContrastFilter != null) {
                    colorContrastFilter.mProgram.deleteProgram();
                    colorContrastFilter = null;
                }
                if (colorSaturationFilter != null) {
                    colorSaturationFilter.mProgram.deleteProgram();
                    colorSaturationFilter = null;
                }
                if (colorTemperatureFilter != null) {
                    colorTemperatureFilter.mProgram.deleteProgram();
                    colorTemperatureFilter = null;
                }
                if (colorSharpnessFilter != null) {
                    colorSharpnessFilter.mProgram.deleteProgram();
                    colorSharpnessFilter = null;
                }
            }
        });
    }


    @Override
    public void setFloatVal(String name, float val) {
        super.setFloatVal(name, val);
        // After the value is stored, a key frame is recorded when a holder exists.
        recordKeyFrameOnChanged();
    }

    @Override
    public void setStartTime(long startTime) {
        // Key frame times are relative to the start. For example, moving the start from 1000 to
        // 1500 passes -500 to offsetKeyFrame. The key frames are then trimmed to the range from
        // zero to end minus the new start, using the start as stored by super rather than the
        // argument.
        long oldStartTime = super.getStartTime();
        super.setStartTime(startTime);
        if (keyFrameHolder != null) {
            long newStartTime = super.getStartTime();
            long endTime = super.getEndTime();
            keyFrameHolder.offsetKeyFrame(oldStartTime - newStartTime);
            keyFrameHolder.removeExpiredKeyFrame(0, endTime - newStartTime);
        }
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        if (keyFrameHolder != null) {
            // Key frames past the new duration (end minus start, as stored by super) are dropped.
            keyFrameHolder.removeExpiredKeyFrame(0, super.getEndTime() - super.getStartTime());
        }
    }

    @Override
    public HVEEffect copy() {
        // super.copy gives the new effect, and then the key frames are copied into a holder on it,
        // which is created if it lacks one. The error branch is taken whenever this effect has no
        // holder, as well as when the copy is of another type.
        HVEEffect effect = super.copy();
        if (effect instanceof ColorAdjustEffect && this.keyFrameHolder != null) {
            if (((ColorAdjustEffect) effect).keyFrameHolder == null) {
                ((ColorAdjustEffect) effect).keyFrameHolder = new KeyFrameHolder((ColorAdjustEffect) effect);
            }
            ((ColorAdjustEffect) effect).keyFrameHolder.copyFrom(this.keyFrameHolder);
        } else {
            SmartLog.e(TAG, "copy wrong type");
        }
        return effect;
    }

    @Override
    public HVEKeyFrame createKeyFrame(long time) {
        // Key frames are HVEEffectKeyFrame, the type saveToKeyFrame checks for and
        // restoreFromKeyFrame casts to.
        return new HVEEffectKeyFrame(time);
    }

    @KeepOriginal
    @Override
    public boolean addKeyFrame() {
        // Adding is the only public key frame call that creates the holder; the others fall back
        // to defaults without one.
        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }
        return keyFrameHolder.addKeyFrame();
    }

    @KeepOriginal
    @Override
    public void selectKeyFrame(int timestamp) {
        if (keyFrameHolder != null) {
            keyFrameHolder.selectKeyFrame(timestamp);
        }
    }


    @KeepOriginal
    @Override
    public int getSelectedKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getSelectedKeyFrame();
        }
        // Without a holder, -1 is returned for "no selection".
        return -1;
    }

    @KeepOriginal
    @Override
    public boolean removeKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.removeKeyFrame();
        }
        return false;
    }

    @KeepOriginal
    @Override
    public List<Long> getAllKeyFrameTimestamp() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getAllKeyFrameTimestamp();
        }
        // Without a holder, an empty list is returned; Collections.emptyList cannot be modified.
        return Collections.emptyList();
    }

    @Override
    public void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder) {
        if (this.keyFrameHolder != null) {
            SmartLog.w(TAG, "attachKeyFrameHolder replace key frame holder");
        }
        // Any existing holder is replaced, and a warning is logged first.
        this.keyFrameHolder = keyFrameHolder;
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        // All six adjust values are snapshotted into the key frame; a key frame of another type is
        // only logged.
        if (keyFrame instanceof HVEEffectKeyFrame) {
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(ADJUST_HUEADJUST_KEY, getFloatVal(ADJUST_HUEADJUST_KEY));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(ADJUST_BRIGHTNESS_KEY, getFloatVal(ADJUST_BRIGHTNESS_KEY));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(ADJUST_CONTRAST_KEY, getFloatVal(ADJUST_CONTRAST_KEY));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(ADJUST_SATURATION_KEY, getFloatVal(ADJUST_SATURATION_KEY));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(ADJUST_TEMPERATURE_KEY, getFloatVal(ADJUST_TEMPERATURE_KEY));
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(ADJUST_SHARPNESS_KEY, getFloatVal(ADJUST_SHARPNESS_KEY));
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    @Override
    public void restoreFromKeyFrame(long time, HVEKeyFrame preKeyFrame, HVEKeyFrame nextKeyFrame) {
        String[] keys = new String[]{ADJUST_HUEADJUST_KEY, ADJUST_BRIGHTNESS_KEY, ADJUST_CONTRAST_KEY,
            ADJUST_SATURATION_KEY, ADJUST_TEMPERATURE_KEY, ADJUST_SHARPNESS_KEY};
        // There is one policy entry for each key, in the same order as the keys array.
        int[] policy = new int[]{2, 2, 2, 2, 2, 2};

        HVEEffectKeyFrame keyFrame = EffectKeyFrameInterpolator.interpolator(time, (HVEEffectKeyFrame) preKeyFrame,
            (HVEEffectKeyFrame) nextKeyFrame, keys, policy);
        if (keyFrame != null) {
            // Calling super.setFloatVal skips the override, so restoring interpolated values does
            // not record new key frames.
            super.setFloatVal(ADJUST_HUEADJUST_KEY, keyFrame.getFloatValue(ADJUST_HUEADJUST_KEY));
            super.setFloatVal(ADJUST_BRIGHTNESS_KEY, keyFrame.getFloatValue(ADJUST_BRIGHTNESS_KEY));
            super.setFloatVal(ADJUST_CONTRAST_KEY, keyFrame.getFloatValue(ADJUST_CONTRAST_KEY));
            super.setFloatVal(ADJUST_SATURATION_KEY, keyFrame.getFloatValue(ADJUST_SATURATION_KEY));
            super.setFloatVal(ADJUST_TEMPERATURE_KEY, keyFrame.getFloatValue(ADJUST_TEMPERATURE_KEY));
            super.setFloatVal(ADJUST_SHARPNESS_KEY, keyFrame.getFloatValue(ADJUST_SHARPNESS_KEY));
        } else {
            SmartLog.e(TAG, "restoreFromKeyFrame error");
        }
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int type) {

    }

    @Override
    public HVEDataEffect convertToDraft() {
        HVEDataEffect dataEffect = super.convertToDraft();
        if (keyFrameHolder != null) {
            // The key frame list goes into the draft only when a holder exists.
            dataEffect.setKeyFrameList(keyFrameHolder.convertToDraft());
        }
        return dataEffect;
    }

    @Override
    public void loadFromDraft(HVEDataEffect dataAsset) {
        super.loadFromDraft(dataAsset);
        // A draft with a key frame list replaces any current holder with a new one. A draft
        // without a list keeps the existing holder.
        if (dataAsset.getKeyFrameList() != null) {
            keyFrameHolder = new KeyFrameHolder(this);
            keyFrameHolder.loadFromDraft(dataAsset.getKeyFrameList());
        }
    }

    /**
     * With no holder this does nothing, so value changes are not tracked over time until key
     * frames are in use.
     */
    public void recordKeyFrameOnChanged() {
        if (keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    /**
     * With no holder the stored values are left as they are, and onDrawFrame draws them unchanged.
     */
    private void updateByKeyFrame(long time) {
        if (keyFrameHolder != null) {
            keyFrameHolder.updateByKeyFrame(time);
        }
    }
}
