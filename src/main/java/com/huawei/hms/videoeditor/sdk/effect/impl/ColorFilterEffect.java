/*
 * Applies a colour filter to the frame held in the current offscreen framebuffer, in one of two
 * modes fixed by the constructor. In the custom mode (bitmapId set), FilterEngine draws from the
 * framebuffer's old colour texture into a freshly attached one. In the material mode, a LutFilter
 * is created from the material's LUT image on the first draw. Both modes read their strength from
 * the FILTER_STRENTH_KEY float value, which a KeyFrameHolder interpolates when update() runs
 * before each draw. The holder exists only after addKeyFrame, attachKeyFrameHolder, copy or
 * loadFromDraft, so until then every key-frame method is a no-op or returns a default. GL objects
 * are freed on the render thread through release().
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.FilterEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.LutFilter;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEEffectKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.keyframe.IKeyFrameAttachment;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.keyframe.interpolator.EffectKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.sdk.v1.EffectMaterialAnalyer;
import com.huawei.hms.videoeditor.sdk.v1.bean.ColorFilterBean;
import com.huawei.hms.videoeditor.sdk.v1.json.ConfigItemBean;
import com.huawei.hms.videoeditor.sdk.v1.json.Constants;

import java.util.Collections;
import java.util.List;

public class ColorFilterEffect extends HVEEffect implements IVisibleEffect, HVEKeyFrameAbility, IKeyFrameAttachment{

    /**
     * Log tag for every message from this class.
     */
    public static final String TAG = "ColorFilterEffect";

    /**
     * Created lazily on the first draw of a material filter and set back to null by release, so a
     * later draw creates it again.
     */
    public LutFilter lutFilter;

    /**
     * Holds the decoded LUT image so that release can recycle it.
     */
    public Bitmap bitmap;

    /**
     * Default strength, replaced by the material's intensity when its config is present; drawing
     * reads the FILTER_STRENTH_KEY value, not this field.
     */
    public float mStrength = 0.8f;

    /**
     * Only Constants.FILTER_SHADER_TYPE_PNG lets onDrawFrame build a LutFilter; with any other
     * value the material filter draws nothing.
     */
    public int mShaderType;

    /**
     * Path of the LUT image decoded on the first draw.
     */
    public String mFilterSrcPath;

    /**
     * Null until key frames are first added, attached, copied or loaded; each key-frame method
     * checks for null.
     */
    public KeyFrameHolder keyFrameHolder;

    public static final String CUSTOM_FILTER = "CustomFilter";            // 自订滤镜滤镜id标识，根据名字与模板滤镜区分

    /**
     * Framebuffer of the latest onDrawFrame call.
     */
    public int fboId;

    /**
     * Texture width used for the latest draw.
     */
    public int frameWidth;

    /**
     * Texture height used for the latest draw.
     */
    public int frameHeight;

    /**
     * Non-null only for custom filters; its presence selects the custom branch in onDrawFrame.
     */
    public String bitmapId;

    /**
     * Created only on the custom-filter path.
     */
    public FilterEngine filterEngine;

    /**
     * Chooses the mode from the effect name and then loads either the custom filter id or the
     * material's LUT path and config.
     */
    public ColorFilterEffect(Options options) {
        super(options, HVEEffectType.FILTER);
        String id = "";
        // Only names containing this marker are tested as custom, and their first 12 characters
        // are compared with CUSTOM_FILTER, which is itself 12 characters long.
        if (options.getEffectName().contains("#@$%{}#@$%")) {
            id = options.getEffectName().substring(0, 12);
        }
        if (id.equals(CUSTOM_FILTER)) {
            bitmapId = options.getEffectId();
            filterEngine = new FilterEngine();
            SmartLog.i(TAG, "custom filter!");
        } else {
            SmartLog.i(TAG, "cloud filter!");
            // The material is parsed from the effect path, and its LUT is decoded later, on the
            // first draw.
            ColorFilterBean bean = EffectMaterialAnalyer.create(options.getEffectPath()).getFilterInfo();
            mFilterSrcPath = bean.getLutPath();
            ConfigItemBean config = bean.getConfigs();
            // Without a config, the strength stays 0.8 and the shader type stays 0, and
            // FILTER_STRENTH_KEY is not set here.
            if (config != null) {
                mStrength = config.getIntensity();
                // No key frame is recorded at this point, because keyFrameHolder is still null.
                setFloatVal(FILTER_STRENTH_KEY, mStrength);
                mShaderType = config.getShaderType();
            }
        }
    }

    /**
     * Draws this filter into the framebuffer given by renderParameter; update should already have
     * applied key-frame strength for the timestamp.
     */
    @Override
    public void onDrawFrame(long timestamp, RenderParameter renderParameter) {
        fboId = renderParameter.getFboId();
        // A framebuffer id of 0 means there is no offscreen target to filter, so the frame is left
        // untouched.
        if (fboId == 0) {
            return;
        }
        frameWidth = renderParameter.getDisplayWidth(); // 使用渲染时指定的宽度作为纹理的宽度
        frameHeight = renderParameter.getDisplayHeight(); // 使用渲染时指定的长度作为纹理的长度
        // 如果为自订滤镜
        if (bitmapId != null) {
            // A custom filter that the engine does not yet have is skipped for this frame.
            if ((filterEngine != null) && !filterEngine.isFilterAvailable(bitmapId)) {
                return;
            }
            SmartLog.i(TAG, "custom filter onDrawFrame");
            float strength = getFloatVal(FILTER_STRENTH_KEY);

            // 将本次draw的结果渲染到一张新的纹理texture上(获取上一个操作的out纹理为in纹理usePreviousTexture just like a temporary texture forFBO
            int previousTexId = getPreviousTexId(fboId, frameWidth, frameHeight);

            // The previous texture is detached at this point, so the filter writes into the new
            // empty texture while reading the old one.
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
            // The viewport uses the render width and height, while the textures use the display
            // width and height.
            GLES30.glViewport(0, 0, renderParameter.getWidth(), renderParameter.getHeight());
            GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

            boolean applyFilterSuccess = false;
            if (filterEngine != null) {
                applyFilterSuccess = filterEngine.applyFilter(bitmapId, previousTexId, frameWidth, frameHeight, strength);
            }
            // A failed apply is only logged, and the old texture is still deleted below.
            if (!applyFilterSuccess) {
                SmartLog.i(TAG, "custom applyFilter failed");
            }
            GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);

            // release temporary texture
            int[] frameBufferTextures = new int[]{
                previousTexId
            };
            // Each custom draw attaches a new texture, so the detached one must be deleted here or
            // one texture would leak per frame.
            GLES30.glDeleteTextures(1, frameBufferTextures, 0);
        } else {
            SmartLog.i(TAG, "cloud filter onDrawFrame");
            // Creation is put off until a draw, so that it happens on the render thread where the
            // GL calls run.
            if (lutFilter == null && mShaderType == Constants.FILTER_SHADER_TYPE_PNG) {
                bitmap = BitmapFactory.decodeFile(mFilterSrcPath);
                lutFilter = new LutFilter(fboId, bitmap);
            }

            // This is reached on every frame when the shader type is not PNG.
            if (lutFilter == null) {
                SmartLog.e(TAG, "lutFilter is Null : " + mShaderType);
                return;
            }
            // The framebuffer can differ between calls, so it is passed to the filter again on
            // every frame.
            lutFilter.setFboId(fboId);
            lutFilter.setStrenth(getFloatVal(FILTER_STRENTH_KEY));
            lutFilter.onDrawFrame(frameWidth, frameHeight, timestamp);
        }
    }

    /**
     * Replaces the framebuffer's colour attachment with a new, empty RGBA texture of texWidth by
     * texHeight, using linear filtering and edge clamping, and returns the id of the texture it
     * detached. The caller owns that id and must delete it. A GL context must be current, and the
     * default framebuffer is left bound afterwards.
     */
    public int getPreviousTexId(int fboId, int texWidth, int texHeight) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fboId);
        int[] value = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(
            GLES30.GL_FRAMEBUFFER,
            GLES30.GL_COLOR_ATTACHMENT0,
            GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, value, 0);

        // create a new texture and attach it to the FBO in place of the previous one
        int[] textures = new int[1];

        GLES30.glGenTextures(1, textures, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textures[0]);
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, texWidth, texHeight, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);

        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER,GLES30.GL_COLOR_ATTACHMENT0,
                GLES30.GL_TEXTURE_2D, textures[0], 0);

        // Read back only for the log line.
        int[] newValue = new int[1];
        GLES30.glGetFramebufferAttachmentParameteriv(
            GLES30.GL_FRAMEBUFFER,
            GLES30.GL_COLOR_ATTACHMENT0,
            GLES30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME, newValue, 0);

        SmartLog.i(TAG, "fbo attach new texture id: " + newValue[0] + " previous one is:" + value[0]);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return value[0];
    }

    /**
     * Sets the strength for this timestamp from the key frames before drawing; without a holder
     * the stored value stays unchanged.
     */
    @Override
    public void update(long timestamp, VideoRenderData assertBean) {
        updateByKeyFrame(timestamp);
    }

    /**
     * Posted to the render thread because the LutFilter's GL objects must be freed there; the
     * custom FilterEngine is not touched.
     */
    @Override
    public void release() {
        RenderManager.getInstance().postRenderTask(new Runnable() {
            @Override
            public void run() {
                if (lutFilter != null) {
                    lutFilter.release();
                    lutFilter = null;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }

    /**
     * Every change also records a key frame at the current position when a holder exists;
     * restoreFromKeyFrame calls the super method directly to avoid this.
     */
    @Override
    public void setFloatVal(String key, float val) {
        super.setFloatVal(key, val);
        recordKeyFrameOnChanged();
    }

    @Override
    public void setStartTime(long startTime) {
        // The old start is read before the change so that the key frames can be moved by the
        // difference, e.g. moving the start from 1000 to 1500 passes -500.
        long oldStartTime = super.getStartTime();
        super.setStartTime(startTime);
        if (keyFrameHolder != null) {
            long newStartTime = super.getStartTime();
            long newEndTime = super.getEndTime();
            keyFrameHolder.offsetKeyFrame(oldStartTime - newStartTime);
            // Key frames outside the range from 0 to the new length are dropped, e.g. start 1500
            // and end 4000 keep the range 0..2500.
            keyFrameHolder.removeExpiredKeyFrame(0, newEndTime - newStartTime);
        }
    }

    @Override
    public void setEndTime(long endTime) {
        super.setEndTime(endTime);
        if (keyFrameHolder != null) {
            long newEndTime = super.getEndTime();
            long newStartTime = super.getStartTime();
            // The start is unchanged here, so only the trimming step is needed.
            keyFrameHolder.removeExpiredKeyFrame(0, newEndTime - newStartTime);
        }
    }

    /**
     * The casts rely on super.copy returning a ColorFilterEffect. The copy gets its own holder
     * filled from this effect's key frames, while an effect without key frames only logs.
     */
    @Override
    public HVEEffect copy() {
        HVEEffect copiedEffect = super.copy();
        if (keyFrameHolder != null) {
            if (((ColorFilterEffect) copiedEffect).keyFrameHolder == null) {
                ((ColorFilterEffect) copiedEffect).keyFrameHolder = new KeyFrameHolder((ColorFilterEffect) copiedEffect);
            }
            ((ColorFilterEffect) copiedEffect).keyFrameHolder.copyFrom(this.keyFrameHolder);
        } else {
            SmartLog.e(TAG, "copy wrong type");
        }
        return copiedEffect;
    }

    @Override
    public HVEKeyFrame createKeyFrame(long timeStamp) {
        // The effect key-frame type is what saveToKeyFrame and restoreFromKeyFrame expect.
        return new HVEEffectKeyFrame(timeStamp);
    }

    @KeepOriginal
    @Override
    public boolean addKeyFrame() {
        // The holder is created on first use, so this is the usual way key frames begin.
        if (keyFrameHolder == null) {
            keyFrameHolder = new KeyFrameHolder(this);
        }
        return keyFrameHolder.addKeyFrame();
    }

    @KeepOriginal
    @Override
    public void selectKeyFrame(int index) {
        if (keyFrameHolder != null) {
            keyFrameHolder.selectKeyFrame(index);
        }
    }

    @KeepOriginal
    @Override
    public int getSelectedKeyFrame() {
        if (keyFrameHolder != null) {
            return keyFrameHolder.getSelectedKeyFrame();
        }
        // -1 means no key frame is selected, because there is no holder.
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
        // An effect without a holder reports an empty list rather than null.
        return Collections.emptyList();
    }

    @Override
    public void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder) {
        if (this.keyFrameHolder != null) {
            SmartLog.w(TAG, "attachKeyFrameHolder replace key frame holder");
        }
        // Any existing holder and its key frames are replaced.
        this.keyFrameHolder = keyFrameHolder;
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame keyFrame) {
        // Only the strength is stored in a key frame.
        if (keyFrame instanceof HVEEffectKeyFrame) {
            ((HVEEffectKeyFrame) keyFrame).setFloatValue(FILTER_STRENTH_KEY,
                    getFloatVal(FILTER_STRENTH_KEY));
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }

    }

    @Override
    public void restoreFromKeyFrame(long timeStamp, HVEKeyFrame leftKeyframe, HVEKeyFrame rightKeyframe) {
        final String[] effectKey = {FILTER_STRENTH_KEY};
        // data type of the strength value (float)
        final int[] effectDataType = {2};
        // The strength is interpolated for timeStamp between the two neighbouring key frames; the
        // casts assume effect key frames.
        HVEEffectKeyFrame newEffectKeyFrame = EffectKeyFrameInterpolator.interpolator(timeStamp,
                (HVEEffectKeyFrame) leftKeyframe, (HVEEffectKeyFrame) rightKeyframe, effectKey,
                effectDataType);
        if (newEffectKeyFrame != null) {
            // The super method is used so that restoring a value does not record a new key frame.
            super.setFloatVal(FILTER_STRENTH_KEY,
                    newEffectKeyFrame.getFloatValue(FILTER_STRENTH_KEY));
        } else {
            SmartLog.e(TAG, "restoreFromKeyFrame error");
        }
    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame keyFrame, int requestCode) {

    }

    @Override
    public HVEDataEffect convertToDraft() {
        // Key frames are added to the draft only when a holder exists.
        HVEDataEffect dataEffect = super.convertToDraft();
        if (keyFrameHolder != null) {
            dataEffect.setKeyFrameList(keyFrameHolder.convertToDraft());
        }
        return dataEffect;
    }

    @Override
    public void loadFromDraft(HVEDataEffect dataEffect) {
        super.loadFromDraft(dataEffect);
        // A draft with key frames replaces any current holder with a new one; a draft without key
        // frames keeps the current holder.
        if (dataEffect.getKeyFrameList() != null) {
            keyFrameHolder = new KeyFrameHolder(this);
            keyFrameHolder.loadFromDraft(dataEffect.getKeyFrameList());
        }
    }

    public void recordKeyFrameOnChanged() {
        // Records a key frame from the current values; without a holder, nothing happens.
        if (keyFrameHolder != null) {
            keyFrameHolder.recordKeyFrame();
        }
    }

    /**
     * Brings the strength to its value at timeStamp through the holder's interpolation, which
     * calls back into restoreFromKeyFrame.
     */
    private void updateByKeyFrame(long timeStamp) {
        if (keyFrameHolder != null) {
            keyFrameHolder.updateByKeyFrame(timeStamp);
        }
    }
}
