/*
 * Abstract base for on-screen assets such as video, picture and sticker assets. It keeps the
 * transform in an EditAbility and routes cropping through a HVECutAble delegate. It also holds
 * opacity, blend mode, mirror flag and a background canvas, plus a KeyFrameHolder that is only
 * created on demand. Size, rotation, position and opacity setters record a key frame whenever a
 * holder exists. Key frames carry the transform, the opacity and the first mask, filter and adjust
 * effect. Draft saving and loading go through HVEDataAsset and invert the opacity for local 0.0.1
 * projects. Subclasses supply loading, seeking and drawing, while this class filters effects by
 * type, updates them each frame and draws the lane-0 canvas.
 */
package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.TimeChangeCallback;
import com.huawei.hms.videoeditor.sdk.bean.HVECanvas;
import com.huawei.hms.videoeditor.sdk.bean.HVEColor;
import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.bean.HVEPosition2D;
import com.huawei.hms.videoeditor.sdk.bean.HVERational;
import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.CanvasRenderer;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEKeyFrameAbility;
import com.huawei.hms.videoeditor.sdk.keyframe.HVEVisibleAssetKeyFrame;
import com.huawei.hms.videoeditor.sdk.keyframe.IKeyFrameAttachment;
import com.huawei.hms.videoeditor.sdk.keyframe.KeyFrameHolder;
import com.huawei.hms.videoeditor.sdk.keyframe.interpolator.VisibleAssetKeyFrameInterpolator;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataAsset;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEditAbility;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataEffect;
import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataProject;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Visual materials supported by the editor, including video, picture background, and sticker(s).
 */
public abstract class HVEVisibleAsset extends HVEAsset implements HVEEditAble, HVECutAble, HVEKeyFrameAbility {

    public static final String TAG = "HVEVisibleAsset";

    /**
     * Holds position, size, rotation, base ratios and canvas size. It is deep-copied by
     * copySelfProperty and replaced by a freshly loaded instance in loadSelfProperty.
     * saveToKeyFrame copies it into each key frame, and restoreFromKeyFrame writes interpolated
     * values back into it.
     */
    public EditAbility mEditable = new EditAbility();

    /**
     * Cropping delegate, not assigned by the constructors shown. loadSelfProperty binds it to the
     * loaded mEditable. cut, setPositionByCut, setSizeByCut and the four-argument
     * computeCurrentHVECut call it with no null check, so it must be assigned before they are
     * used.
     */
    public HVECutAble mCutAble;

    /**
     * Gates getRect, isMatchRect, resize and resizeByRation. While it is false they return an
     * empty list, return false, or do nothing. It is volatile so a write made on one thread is
     * seen by readers on another, and this class only reads it.
     */
    public volatile boolean mIsVisiblePrepare = false;

    /**
     * Ranges from opaque at the default of 1.0 downwards; the setter applies no clamp. It is
     * stored in key frames, replaced by interpolated values during playback, and written to drafts
     * inverted when hasCompatibility is set.
     */
    public float mOpacityValue = 1.0f;

    /**
     * Saved and loaded as a plain int. Its setter does not record a key frame, and key frames do
     * not store it.
     */
    public int blendMode = 0;

    public boolean mIsMirror = false;

    /**
     * Defaults to an opaque black colour canvas. It is only drawn by drawCanvas, and only for
     * assets on lane 0.
     */
    public HVECanvas mCanvas = new HVECanvas(new HVEColor(0, 0, 0,255));

    /**
     * mWidth and mHeight are returned by the getters, written to drafts, and used as the default
     * draw rect in drawCanvas. This class never assigns them, and loading a draft fills draftWidth
     * and draftHeight instead.
     */
    public int mWidth;

    public int mHeight;

    /**
     * Stays null until addKeyFrame, copySelfProperty from an asset with key frames, or a draft
     * with a key frame list creates it. Each key frame method checks for null and falls back to
     * no-op, -1, false or an empty list.
     */
    public KeyFrameHolder mKeyFrameHolder;

    /**
     * -1 means the size has not come from a draft. loadSelfProperty overwrites draftWidth and
     * draftHeight with the stored width and height.
     */
    public int draftWidth = -1;

    public int draftHeight = -1;

    /**
     * Set to true only by loadSelfProperty for local 0.0.1 drafts, after which convertSelfProperty
     * writes 1 - opacity. Example: a stored 0.3 loads as 0.7 and is saved back as 0.3, so the
     * draft value survives a round trip.
     */
    public boolean hasCompatibility = false;

    /**
     * Passes the media path to HVEAsset; mCutAble and mKeyFrameHolder start as null.
     */
    public HVEVisibleAsset(String path) {
        super(path);
    }

    /**
     * Passes the path, time-change callback and index on to HVEAsset without further setup.
     */
    public HVEVisibleAsset(String path, TimeChangeCallback callback, int index) {
        super(path, callback, index);
    }

    @KeepOriginal
    public int getWidth() {
        return mWidth;
    }

    @KeepOriginal
    public int getHeight() {
        return mHeight;
    }

    public abstract void prepareVisible();

    public abstract boolean unLoadVisible();

    public abstract void releaseVisible();

    public abstract void pauseVisible();

    /**
     * Obtains the position of the center point of an asset. The value of x is the horizontal coordinate of the center point of the asset, and the value of y is the vertical coordinate.
     *
     * @return position Returns position information.
     */
    @Override
    @KeepOriginal
    public HVEPosition2D getPosition() {
        return mEditable.getPosition();
    }

    /**
     * Obtains the size of an asset, including its width and height, in pixels.
     *
     * @return Size asset size
     */
    @Override
    @KeepOriginal
    public HVESize getSize() {
        return mEditable.getSize();
    }

    /**
     * Obtains the current degree of rotation of an asset.
     *
     * @return Obtains the degree value of asset rotation.
     */
    @Override
    @KeepOriginal
    public float getRotation() {
        return mEditable.getRotation();
    }

    /**
     * Adjusts the size of an asset based on given width and height values. Nothing changes if the base size is unknown or zero.
     *
     * @param width  Width value of the asset.
     * @param height Height value of the asset.
     */
    @Override
    @KeepOriginal
    public void setSize(float width, float height) {
        // The new base ratio scales the old one by the change in size. Example: xRation 0.5 with
        // base width 200, set to width 300, gives 0.5 * (300 / 200) = 0.75.
        HVERelativeSize baseRatio = mEditable.getBaseRation();
        HVESize baseSize = mEditable.getBaseSize();
        // Guards the divisions below. A missing or zero base size would give an infinite or NaN
        // ratio, so the call is ignored instead.
        if (baseRatio == null || baseSize == null || baseSize.width == 0 || baseSize.height == 0) {
            return;
        }
        float wRatio = baseRatio.xRation * (width / baseSize.width);
        float hRatio = baseRatio.yRation * (height / baseSize.height);
        // Size, base size and base ratio are updated together so later resize calls start from the
        // new size. The key frame is recorded last so it captures all three.
        mEditable.setSize(width, height);
        mEditable.setBaseSize(width, height);
        mEditable.setBaseRation(wRatio, hRatio);
        recordKeyFrameOnChanged();
    }

    /**
     * Rotates an asset.
     *
     * @param degree Rotation value.
     */
    @Override
    @KeepOriginal
    public void setRotation(float degree) {
        // Unlike setSize, no base value is kept for rotation. Only the current angle is stored
        // before the key frame is recorded.
        mEditable.setRotation(degree);
        recordKeyFrameOnChanged();
    }

    /**
     * Set the position of the asset's center point on the screen.
     *
     * @param posX is pixel units on x axis and position of center point on x axis.
     * @param posY is pixel units on y axis and position of center point on y axis .
     */
    @Override
    @KeepOriginal
    public void setPosition(float posX, float posY) {
        // The base position is stored as a fraction of the current render size so it can be scaled
        // later. Example: posX 540 on a width of 1080 gives 0.5.
        float timeLineWidth = (float) RenderManager.getInstance().getWidth();
        float timeLineHeight = (float) RenderManager.getInstance().getHeight();
        mEditable.setPosition(posX, posY);
        mEditable.setBasePosRation(posX / timeLineWidth, posY / timeLineHeight);
        recordKeyFrameOnChanged();
    }

    public boolean isVisiblePrepare() {
        return mIsVisiblePrepare;
    }

    @Override
    @KeepOriginal
    public List<HVEPosition2D> getRect() {
        // Returns an immutable empty list, so callers must not add to it.
        if (!isVisiblePrepare()) {
            return Collections.emptyList();
        }

        return mEditable.getRect();
    }

    public boolean isMatchRect(HVEPosition2D hveCoordinate2D) {
        if (!isVisiblePrepare()) {
            return false;
        }
        return mEditable.isMatchRect(hveCoordinate2D);
    }

    /**
     * The isMainLane flag is passed unchanged to EditAbility.resize. Nothing happens until the
     * asset is prepared.
     */
    public void resize(boolean isMainLane) {
        if (!isVisiblePrepare()) {
            return;
        }
        mEditable.resize(isMainLane);
    }

    /**
     * Adjust the asset size based on the given ratio.
     *
     * @param radio      Resize ratio of the asset.
     * @param isMainLane Whether the asset lies on the main lane.
     */
    public void resizeByRation(HVERational radio, boolean isMainLane) {
        if (!isVisiblePrepare()) {
            return;
        }
        mEditable.resizeByRation(radio, isMainLane);
    }

    public abstract VideoRenderData seekVisible(long playTime,List<HVEEffect> effects);

    public abstract VideoRenderData updateVisible(long playTime,List<HVEEffect> effects);

    public abstract void onDrawFrame(long timeStamp, List<HVEEffect> effects,RenderParameter renderParameter);

    /**
     * set alpha of asset
     * @param opacityValue opacity of the asset
     */
    @KeepOriginal
    public void setOpacityValue(float opacityValue) {
        // The value is logged and stored without a range check. When a key frame holder exists,
        // the change is also recorded.
        SmartLog.d(TAG,"setOpacityValue: "+opacityValue);
        mOpacityValue = opacityValue;
        recordKeyFrameOnChanged();
    }

    @KeepOriginal
    public float getOpacityValue() {
        return this.mOpacityValue;
    }

    @KeepOriginal
    public int getBlendMode() {
        return this.blendMode;
    }

    @KeepOriginal
    public void setBlendMode(int blendMode) {
        // setBlendMode, setMirrorState and setCanvas only store the value. None of them records a
        // key frame.
        this.blendMode = blendMode;
    }

    @KeepOriginal
    public void setMirrorState(boolean isMirror) {
        mIsMirror = isMirror;
    }

    @KeepOriginal
    public boolean getMirrorState() {
        return mIsMirror;
    }

    @KeepOriginal
    public void setCanvas(HVECanvas canvas) {
        // Stores the given reference as it is. copySelfProperty passes this same object to the
        // copy, so the source and the copy share one canvas instance.
        this.mCanvas = canvas;
    }

    @KeepOriginal
    public HVECanvas getCanvas() {
        return this.mCanvas;
    }

    /**
     * Returns the cropping parameter of the media asset,If the asset does not support cropping, null is returned.
     *
     * @return HVECut Cropping attribute of the media asset.
     */
    @Override
    public HVECut getHVECut() {
        // WORD and STICKER assets report no cut. For every other type, mCutAble must already be
        // assigned.
        if (!isAssetSupportCut()) {
            return null;
        }
        return mCutAble.getHVECut();
    }

    /**
     * Set the asset cropping parameter.
     *
     * @param cut Cropping attribute of the media asset.
     */
    @Override
    public void setHVECut(HVECut cut) {
        // The cut is silently ignored for WORD and STICKER assets.
        if (!isAssetSupportCut()) {
            return;
        }
        mCutAble.setHVECut(cut);
    }

    @Override
    public void cut(float offsetX, float offsetY, float sizeW, float sizeH) {
        // The calls from here down to the four-argument computeCurrentHVECut skip the asset-type
        // check that getHVECut and setHVECut apply.
        mCutAble.cut(offsetX, offsetY, sizeW, sizeH);
    }

    @Override
    public void setPositionByCut(float leftBottomX, float leftBottomY, float rightTopX, float rightTopY) {
        mCutAble.setPositionByCut(leftBottomX, leftBottomY, rightTopX, rightTopY);
    }

    @Override
    public void setSizeByCut(float whiteBoxWidth, float whiteBoxHeight, float whiteBoxPositionX, float whiteBoxPositionY) {
        mCutAble.setSizeByCut(whiteBoxWidth, whiteBoxHeight, whiteBoxPositionX, whiteBoxPositionY);
    }

    @Override
    public HVECut computeCurrentHVECut(float whiteBoxWidth, float whiteBoxHeight, float texturePositionX, float texturePositionY) {
        return mCutAble.computeCurrentHVECut(whiteBoxWidth, whiteBoxHeight, texturePositionX, texturePositionY);
    }

    @Override
    @KeepOriginal
    public boolean addKeyFrame() {
        // The holder is created lazily with this asset as owner, so the first added key frame also
        // creates it.
        if (mKeyFrameHolder == null) {
            mKeyFrameHolder = new KeyFrameHolder(this);
        }
        return mKeyFrameHolder.addKeyFrame();
    }

    @Override
    @KeepOriginal
    public void selectKeyFrame(int frameIndex) {
        if (mKeyFrameHolder != null) {
            mKeyFrameHolder.selectKeyFrame(frameIndex);
        }
    }

    @Override
    @KeepOriginal
    public int getSelectedKeyFrame() {
        if (mKeyFrameHolder != null) {
            return mKeyFrameHolder.getSelectedKeyFrame();
        }
        // -1 is returned when the asset has never had a key frame holder.
        return -1;
    }

    @Override
    @KeepOriginal
    public boolean removeKeyFrame() {
        if (mKeyFrameHolder != null) {
            return mKeyFrameHolder.removeKeyFrame();
        }
        return false;
    }

    @Override
    @KeepOriginal
    public List<Long> getAllKeyFrameTimestamp() {
        if (mKeyFrameHolder != null) {
            return mKeyFrameHolder.getAllKeyFrameTimestamp();
        }
        return Collections.emptyList();
    }

    public void copySelfProperty(HVEVisibleAsset dstAsset) {
        // The base class copies the shared HVEAsset state first. The edit ability is then
        // deep-copied through copy(), so moving the copy leaves the source untouched.
        super.copySelfProperty(dstAsset);
        dstAsset.mEditable = mEditable.copy();
        dstAsset.setCanvas(mCanvas);
        dstAsset.setBlendMode(blendMode);
        // setOpacityValue also records a key frame on dstAsset if it already owns a holder.
        // Copying the holder below comes afterwards.
        dstAsset.setOpacityValue(mOpacityValue);
        dstAsset.setMirrorState(mIsMirror);

        // The destination gets its own holder with itself as owner, filled from the source through
        // copyFrom. A source with no holder leaves the destination's holder as it was.
        if (mKeyFrameHolder != null) {
            if (dstAsset.mKeyFrameHolder == null) {
                dstAsset.mKeyFrameHolder = new KeyFrameHolder(dstAsset);
            }
            dstAsset.mKeyFrameHolder.copyFrom(mKeyFrameHolder);
        }
    }

    public void convertSelfProperty(HVEDataAsset hveDataAsset) {
        hveDataAsset.setUri(mPath);
        hveDataAsset.setStartTime(mStartTime);
        hveDataAsset.setEndTime(mEndTime);
        hveDataAsset.setTrimIn(mTrimIn);
        hveDataAsset.setTrimOut(mTrimOut);
        // Writes the inversion back for drafts loaded in compatibility mode, so the stored value
        // matches what was read.
        if (!hasCompatibility) {
            hveDataAsset.setOpacity(mOpacityValue);
        } else {
            hveDataAsset.setOpacity(1 - mOpacityValue);
        }
        hveDataAsset.setBlendMode(blendMode);
        hveDataAsset.setCanvas(mCanvas);
        hveDataAsset.setCloudId(mCloudId);
        hveDataAsset.setMirror(mIsMirror);
        hveDataAsset.setWidth(mWidth);
        hveDataAsset.setHeight(mHeight);
        // Writes the transform in draft form. The cut is only written when a cutting delegate
        // exists.
        HVEDataEditAbility hveDataEditAbility = mEditable.convertToDraft();
        hveDataAsset.setEditAbility(hveDataEditAbility);
        if (mCutAble != null) {
            hveDataAsset.setHVECut(mCutAble.getHVECut());
        }

        // Each effect is converted in mEffects order, so saved drafts keep the stacking order of
        // effects.
        List<HVEDataEffect> hveDataEffects = new ArrayList<>();
        for (HVEEffect hveEffect : mEffects) {
            HVEDataEffect hveDataEffect = hveEffect.convertToDraft();
            hveDataEffects.add(hveDataEffect);
        }
        hveDataAsset.setEffectList(hveDataEffects);

        // Without a holder, no key frame list is set on the draft.
        if (mKeyFrameHolder != null) {
            hveDataAsset.setKeyFrameList(mKeyFrameHolder.convertToDraft());
        }
    }

    public void loadSelfProperty(HVEDataAsset hveDataAsset) {
        // mWidth and mHeight are not restored here. The stored size goes to draftWidth and
        // draftHeight further down.
        mPath = hveDataAsset.getUri();
        mStartTime = hveDataAsset.getStartTime();
        mEndTime = hveDataAsset.getEndTime();
        mTrimIn = hveDataAsset.getTrimIn();
        mTrimOut = hveDataAsset.getTrimOut();
        mCloudId = hveDataAsset.getCloudId();
        mIsMirror = hveDataAsset.isMirror();
        mCanvas = hveDataAsset.getCanvas();
        // Inversion applies only when the project version is 0.0.1 and the editor runs in LOCAL
        // mode. Any other combination reads the opacity as stored.
        if ("0.0.1".equals(HVEDataProject.currentProVersion)&& HuaweiVideoEditor.getInstance().getMode() == HuaweiVideoEditor.Mode.LOCAL){
            /**
             * Local drafts of project version 0.0.1 store the opacity inverted,
             * so it is flipped on load and flipped back on save.
             */
            mOpacityValue = 1 - hveDataAsset.getOpacity();
            hasCompatibility = true;
        }else {
            mOpacityValue = hveDataAsset.getOpacity();
        }
        blendMode = hveDataAsset.getBlendMode();
        draftWidth = hveDataAsset.getWidth();
        draftHeight = hveDataAsset.getHeight();

        // A new EditAbility is loaded and installed before the CutAbility is built. This order
        // makes the cut act on the loaded transform and not on the previous object.
        EditAbility hveEditAbility = new EditAbility();
        hveEditAbility.loadFromDraft(hveDataAsset.getEditAbility());
        mEditable = hveEditAbility;
        mCutAble = new CutAbility(mEditable);
        mCutAble.setHVECut(hveDataAsset.getHVECut());

        // Effects are rebuilt through EffectFactory from their stored options. Entries the factory
        // cannot create are skipped without logging. New effects are appended to mEffects, which
        // is not cleared first.
        for (HVEDataEffect hveDataEffect : hveDataAsset.getEffectList()) {
            HVEEffect hveEffect = EffectFactory.create(hveDataEffect.getOptions());
            if (hveEffect != null) {
                hveEffect.loadFromDraft(hveDataEffect);
                mEffects.add(hveEffect);
            }
        }

        // A null key frame list leaves any existing holder untouched.
        if (hveDataAsset.getKeyFrameList() != null) {
            if (mKeyFrameHolder == null) {
                mKeyFrameHolder = new KeyFrameHolder(this);
            }
            mKeyFrameHolder.loadFromDraft(hveDataAsset.getKeyFrameList());
        }
    }

    public EditAbility getEditable() {
        return mEditable;
    }

    public void setEditable(EditAbility editable) {
        mEditable = editable;
    }

    public int getDraftWidth() {
        return draftWidth;
    }

    public void setDraftWidth(int draftWidth) {
        this.draftWidth = draftWidth;
    }

    public int getDraftHeight() {
        return draftHeight;
    }

    public void setDraftHeight(int draftHeight) {
        this.draftHeight = draftHeight;
    }

    /**
     * Selects the animation effects active at playTime and rewrites their start and end times as a
     * side effect. A missing animation type counts as an enter animation.
     */
    public List<HVEEffect> getAnimationEffect(long playTime) {
        List<HVEEffect> animationEffect = new ArrayList<>();
        List<HVEEffect> effects = getEffects();
        for (HVEEffect effect : effects) {
            long effectDuration = effect.getDuration();
            long assetStartTime = getStartTime();
            long assetEndTime = getEndTime();
            if (effect.getEffectType() != HVEEffect.HVEEffectType.ANIMATION) {
                continue;
            }
            String animationType = effect.getStringVal(HVEEffect.ANIMATION_TYPE);
            if (animationType == null) {
                animationType = HVEEffect.ENTER_ANIMATION;
            }
            // Enter animations run from the asset start for their duration. Example: asset 0 to
            // 5000, duration 1000: playTime 800 is included and the effect is set to 0 to 1000,
            // while 1200 is left out. A playTime before the asset start also passes this check.
            if (animationType.equals(HVEEffect.ENTER_ANIMATION) && ((playTime - assetStartTime) <= effectDuration)) {
                effect.setStartTime(assetStartTime);
                effect.setEndTime(assetStartTime + effectDuration);
                animationEffect.add(effect);
            }

            // Leave animations end at the asset end. Example: asset end 5000, duration 1000,
            // playTime 4500: 5000 - 4500 = 500 <= 1000, so the effect is set to 4000 to 5000.
            if (animationType.equals(HVEEffect.LEAVE_ANIMATION) && ((assetEndTime - playTime) <= effectDuration)) {
                effect.setStartTime(assetEndTime - effectDuration);
                effect.setEndTime(assetEndTime);
                animationEffect.add(effect);
            }
        }
        return animationEffect;

    }

    /**
     * This getter and the three like it each build a new list of one effect type in mEffects
     * order. The key frame methods only use element 0 of the mask, filter and adjust lists.
     */
    public List<HVEEffect> getMaskEffect() {
        List<HVEEffect> maskEffect = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.MASK) {
                maskEffect.add(effect);
            }
        }
        return maskEffect;
    }

    public List<HVEEffect> getFilterEffect() {
        List<HVEEffect> effects = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.FILTER) {
                effects.add(effect);
            }
        }
        return effects;
    }

    public List<HVEEffect> getAdjustEffect() {
        List<HVEEffect> effects = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.ADJUST) {
                effects.add(effect);
            }
        }
        return effects;
    }

    public List<HVEEffect> getSegmentationEffect() {
        List<HVEEffect> effects = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.SEGMENTATION) {
                effects.add(effect);
            }
        }
        return effects;
    }

    public List<HVEEffect> getChromaKeyEffect() {
        List<HVEEffect> effects = new ArrayList<>();
        for (HVEEffect effect : mEffects) {
            if (effect.getEffectType() == HVEEffect.HVEEffectType.CHROMAKEY) {
                effects.add(effect);
            }
        }
        return effects;
    }


    /**
     * Effects that do not implement IVisibleEffect are skipped silently.
     */
    public void drawEffect(HVEEffect effect, long playTime ,RenderParameter renderParameter) {
        if (!(effect instanceof IVisibleEffect)) {
            return;
        }
        final IVisibleEffect visibleEffect = (IVisibleEffect) effect;
        visibleEffect.onDrawFrame(playTime,renderParameter);
    }

    /**
     * Updates mask effects first, then animation effects active at playTime, then segmentation and
     * chroma key effects.
     */
    public void updateEmbedEffects(long playTime, int textureId,VideoRenderData assertBean) {
        List<HVEEffect> maskEffect = getMaskEffect();
        for (HVEEffect effect : maskEffect) {
            updateEffect(effect, playTime,textureId,assertBean);
        }

        List<HVEEffect> animationEffect = getAnimationEffect(playTime);
        for (HVEEffect effect : animationEffect) {
            updateEffect(effect, playTime,textureId,assertBean);
        }
        // Segmentation and chroma key effects are timed by the frame's presentation time, not by
        // playTime. Both are skipped when no render data is given.
        List<HVEEffect> segmentationEffect = getSegmentationEffect();
        for (HVEEffect effect : segmentationEffect) {
            if (assertBean != null) {
                updateEffect(effect, assertBean.getPresentationTimeUs(), textureId,assertBean);
            }
        }

        List<HVEEffect> chromaEffect = getChromaKeyEffect();
        for (HVEEffect effect : chromaEffect) {
            if (assertBean != null) {
                updateEffect(effect, assertBean.getPresentationTimeUs(), textureId,assertBean);
            }
        }

    }

    /**
     * Forwards playTime and the render data to IVisibleEffect.update. Other effect types are
     * ignored.
     */
    public void updateEffect(HVEEffect effect,long playTime,int textureId,VideoRenderData assertBean) {
        if (!(effect instanceof IVisibleEffect)) {
            return;
        }
        final IVisibleEffect visibleEffect = (IVisibleEffect) effect;
        visibleEffect.update(playTime,assertBean);
    }

    public void drawCanvas(CanvasRenderer canvasRenderer,int textureId,long playTime) {
        // Only assets on lane 0 draw a background canvas, and a null canvas draws nothing.
        if (getLaneIndex() != 0){
            return;
        }
        HVECanvas canvas = getCanvas();
        if (canvas == null) {
            return;
        }
        // The draw rect defaults to the asset size. Only an image canvas whose bitmap decodes
        // replaces it with the bitmap size.
        int rectWidth = getWidth();
        int rectHeight = getHeight();
        if (canvas.getType() == HVECanvas.Type.COLOR) {
            // If the colour is null, the renderer keeps whatever type and colour it had before.
            HVEColor color = getCanvas().getColor();
            if (color != null) {
                canvasRenderer.setType(HVECanvas.Type.COLOR);
                canvasRenderer.setColor(color.R,color.G,color.B,color.A);
            }
        } else if (canvas.getType() == HVECanvas.Type.IMAGE) {
            // The image file is decoded again on every call. When the file is missing or cannot be
            // decoded, a null bitmap is passed on and the error is logged.
            Bitmap bitmap = null;
            File file = new File(canvas.getImagePath());
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(canvas.getImagePath());
            }
            if (bitmap != null) {
                rectWidth = bitmap.getWidth();
                rectHeight = bitmap.getHeight();
            } else {
                SmartLog.e(TAG, "can not get file :" + canvas.getImagePath());
            }
            canvasRenderer.setType(HVECanvas.Type.IMAGE);
            canvasRenderer.setBitmap(bitmap);
        } else {
            // Every type other than COLOR and IMAGE is drawn as a blur. The blur uses the canvas
            // blur settings and takes its source from textureId.
            canvasRenderer.setType(HVECanvas.Type.FUZZ);
            canvasRenderer.setBlurSize(canvas.getBlur().BLURSIZE);
            canvasRenderer.setBgHeight(canvas.getBlur().HEIGHT);
            canvasRenderer.setBgWidth(canvas.getBlur().WIDTH);
            canvasRenderer.setFboId(textureId);
        }
        canvasRenderer.onDrawFrame(rectWidth,rectHeight,playTime);
    }

    /**
     * Fits the white box around the texture, then returns the texture edges as fractions of that
     * box in an HVECut. The box centre is (textureNow, textureY). The cut also carries half the
     * texture size.
     */
    public HVECut computeCurrentHVECut(float textureWidth, float textureHeight, float textureNow, float textureY, float whiteBoxWidth, float whiteBoxHeight) {
        // When the box is larger on both axes, it is scaled down so its matching side equals the
        // texture's, keeping the aspect ratio. The side chosen depends on which aspect ratio is
        // taller.
        if (whiteBoxWidth > textureWidth && whiteBoxHeight > textureHeight) {
            if (whiteBoxHeight / whiteBoxWidth > textureHeight / textureWidth) {
                whiteBoxHeight = whiteBoxHeight / (whiteBoxWidth / textureWidth);
                whiteBoxWidth = textureWidth;
            } else {
                whiteBoxWidth = whiteBoxWidth / (whiteBoxHeight / textureHeight);
                whiteBoxHeight = textureHeight;
            }
        }
        // The box is then scaled up until it covers the texture on both axes. The larger ratio is
        // used when both sides fall short, and a single ratio when only one does.
        if (whiteBoxWidth < textureWidth && whiteBoxHeight < textureHeight) {
            float maxRatio = Math.max(textureWidth / whiteBoxWidth, textureHeight / whiteBoxHeight);
            whiteBoxWidth = whiteBoxWidth * maxRatio;
            whiteBoxHeight = whiteBoxHeight * maxRatio;
        } else if (whiteBoxWidth < textureWidth) {
            float ratio = textureWidth / whiteBoxWidth;
            whiteBoxWidth = whiteBoxWidth * ratio;
            whiteBoxHeight = whiteBoxHeight * ratio;
        } else if (whiteBoxHeight < textureHeight) {
            float ratio = textureHeight / whiteBoxHeight;
            whiteBoxWidth = whiteBoxWidth * ratio;
            whiteBoxHeight = whiteBoxHeight * ratio;
        }
        // px is the box's left edge and py its top edge, with y growing upward.
        float px = textureNow - whiteBoxWidth / 2;
        float py = textureY + whiteBoxHeight / 2;

        // Example: texture 100x100 at (0, 0) with box 50x100. The width falls short, so the box is
        // scaled by 2 to 100x200, giving px -50 and py 100. The result is leftBottom (0, 0.25),
        // rightTop (1, 0.75), and HVECut(0, 0.25, 1, 0.75, 50, 50).
        float leftBottomX = (textureNow - textureWidth / 2 - px) / whiteBoxWidth;
        float leftBottomY = (py - textureY - textureHeight / 2) / whiteBoxHeight;
        float rightTopX = (textureNow + textureWidth / 2 - px) / whiteBoxWidth;
        float rightTopY = (py - textureY + textureHeight / 2) / whiteBoxHeight;

        // The fractions are clamped into 0 to 1 so the cut never reaches past the box.
        if (leftBottomX < 0) {
            leftBottomX = 0;
        }
        if (leftBottomY < 0) {
            leftBottomY = 0;
        }
        if (rightTopX > 1) {
            rightTopX = 1;
        }
        if (rightTopY > 1) {
            rightTopY = 1;
        }
        HVECut cutOptions = new HVECut(leftBottomX, leftBottomY, rightTopX, rightTopY, textureWidth / 2, textureHeight / 2);

        return cutOptions;
    }

    @Override
    public boolean changeTrimInPoint(long trimIn) {
        // After a successful trim, key frames outside the new window from mTrimIn to mTrimIn plus
        // the duration are removed. Example: trimIn 2000 with a duration of 3000 keeps the range
        // 2000 to 5000.
        boolean result = super.changeTrimInPoint(trimIn);
        if (result && mKeyFrameHolder != null) {
            mKeyFrameHolder.removeExpiredKeyFrame(mTrimIn, mTrimIn + getDuration());
        }
        return result;
    }

    @Override
    public boolean changeTrimOutPoint(long trimOut) {
        // The same window is rebuilt from mTrimIn after moving the trim-out point. A failed trim
        // leaves the key frames untouched.
        boolean result = super.changeTrimOutPoint(trimOut);
        if (result && mKeyFrameHolder != null) {
            mKeyFrameHolder.removeExpiredKeyFrame(mTrimIn, mTrimIn + getDuration());
        }
        return result;
    }

    @Override
    public HVEKeyFrame createKeyFrame(long timestamp) {
        // Every key frame of a visible asset has this subtype, which the casts in
        // restoreFromKeyFrame and the effect helpers depend on.
        return new HVEVisibleAssetKeyFrame(timestamp);
    }

    @Override
    public void saveToKeyFrame(HVEKeyFrame hveKeyFrame) {
        // Key frames of any other type are logged and left unchanged.
        if (hveKeyFrame instanceof HVEVisibleAssetKeyFrame) {
            ((HVEVisibleAssetKeyFrame) hveKeyFrame).getEditAbility().copyFrom(mEditable);
            ((HVEVisibleAssetKeyFrame) hveKeyFrame).setOpacityValue(mOpacityValue);
            // The mask, filter and adjust values are each written into their own slot of the key
            // frame, the slots that restoreEffectByKeyFrame reads.
            saveEffectToKeyFrame((HVEVisibleAssetKeyFrame) hveKeyFrame);
        } else {
            SmartLog.e(TAG, "saveToKeyFrame error");
        }
    }

    @Override
    public void restoreFromKeyFrame(long timestamp, HVEKeyFrame preKeyFrame, HVEKeyFrame nextKeyFrame) {
        // Interpolates between the surrounding key frames at timestamp. Passing mLaneIndex == 0
        // selects the main-lane coordinate origin. A key frame that is not an
        // HVEVisibleAssetKeyFrame fails the cast with ClassCastException.
        HVEVisibleAssetKeyFrame interpolate = VisibleAssetKeyFrameInterpolator.interpolateAssetData(timestamp, (HVEVisibleAssetKeyFrame) preKeyFrame, (HVEVisibleAssetKeyFrame) nextKeyFrame, this.mLaneIndex == 0);
        if (interpolate != null) {
            /**
             *  In the main lane, record the position of the asset keyframe.
             * The position of the asset within the keyframe is the canvas center as the origin of coordinates.
             * in sub-runway,record the position of the asset keyframe. its position in the keyframe is the
             * baseline intersection of the main runway as the coordinate origin.
             */
            VisibleAssetKeyFrameInterpolator.restoreEditAbility(interpolate.getEditAbility(), mEditable, this.mLaneIndex == 0);
            mOpacityValue = interpolate.getOpacityValue();
        } else {
            // On a failed interpolation, the transform and opacity keep their current values.
            SmartLog.e(TAG, "restoreFromKeyFrame error");
        }
        // Effect values are restored even when the asset interpolation failed. A null neighbour is
        // passed on as a null effect slot.
        restoreEffectByKeyFrame(timestamp,((HVEVisibleAssetKeyFrame) preKeyFrame),((HVEVisibleAssetKeyFrame) nextKeyFrame));

    }

    @Override
    public void onTravelKeyFrame(HVEKeyFrame hveKeyFrame, int code) {
        if (hveKeyFrame instanceof HVEVisibleAssetKeyFrame) {
            // Code 0 only fills in a missing canvas size. Any other code is forwarded, with the
            // matching key frame slot, to the first mask, filter and adjust effect.
            if (code == 0) {
                EditAbility editAbility = ((HVEVisibleAssetKeyFrame) hveKeyFrame).getEditAbility();
                /**
                 *  KeyFrame width and height use the information of the main canvas.
                 */
                int canvasWidth = editAbility.getCanvasWidth();
                int canvasHeight = editAbility.getCanvasHeight();
                // A zero width or height counts as unset and is replaced by the live canvas size
                // of mEditable.
                if (canvasWidth == 0 || canvasHeight == 0) {
                    editAbility.setCanvasProperty(mEditable.getCanvasWidth(), mEditable.getCanvasHeight());
                }
            } else {
                List<HVEEffect> maskEffect = getMaskEffect();
                if (!maskEffect.isEmpty() && maskEffect.get(0) instanceof IKeyFrameAttachment) {
                    ((IKeyFrameAttachment) maskEffect.get(0)).onTravelKeyFrame(((HVEVisibleAssetKeyFrame) hveKeyFrame).getMaskEffectKeyFrame(), code);
                }
                List<HVEEffect> filterEffect = getFilterEffect();
                if (!filterEffect.isEmpty() && filterEffect.get(0) instanceof IKeyFrameAttachment) {
                    ((IKeyFrameAttachment) filterEffect.get(0)).onTravelKeyFrame(((HVEVisibleAssetKeyFrame) hveKeyFrame).getFilterEffectKeyFrame(), code);
                }
                List<HVEEffect> adjustEffect = getAdjustEffect();
                if (!adjustEffect.isEmpty() && adjustEffect.get(0) instanceof IKeyFrameAttachment) {
                    ((IKeyFrameAttachment) adjustEffect.get(0)).onTravelKeyFrame(((HVEVisibleAssetKeyFrame) hveKeyFrame).getAdjustEffectKeyFrame(), code);
                }
            }

        }

    }

    @Override
    public HVEEffect appendEffectUniqueOfType(HVEEffect hveEffect, HVEEffect.HVEEffectType type) {
        // An effect that supports key frames is attached to the current holder, which is null
        // until this asset has a key frame.
        HVEEffect result = super.appendEffectUniqueOfType(hveEffect, type);

        if (result instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) result).attachKeyFrameHolder(mKeyFrameHolder);
        }

        return result;
    }

    @KeepOriginal
    public HVEEffect appendChromaKeyEffect(HVEEffect.Options options) {
        // A null options value or a failed factory call returns null, and the failure is logged.
        if (options == null) {
            SmartLog.e(TAG, "appendMaskEffect options is null");
            return null;
        }
        HVEEffect chromaKeyEffect = EffectFactory.create(options);
        if (chromaKeyEffect == null) {
            SmartLog.e(TAG, "ChromaKeyEffect failed");
            return null;
        }

        for (int i = 0; i < mEffects.size(); i++) {
            // Replaces the first existing chroma key effect with the new one.
            if (mEffects.get(i).getEffectType() == HVEEffect.HVEEffectType.CHROMAKEY) {
                mEffects.set(i, chromaKeyEffect);
                // The effect indices are refreshed after each change to mEffects.
                updateEffectIndex();
                return chromaKeyEffect;
            }
        }

        // No chroma key effect yet, so the new one is appended.
        mEffects.add(chromaKeyEffect);
        updateEffectIndex();

        // Only the appended effect is attached to the key frame holder here.
        if (chromaKeyEffect instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) chromaKeyEffect).attachKeyFrameHolder(mKeyFrameHolder);
        }
        return chromaKeyEffect;
    }

    /**
     * Applies key frame values for playTime and does nothing when the asset has no holder.
     */
    public void updateByKeyFrame(long playTime) {
        if (mKeyFrameHolder != null) {
            mKeyFrameHolder.updateByKeyFrame(playTime);
        }
    }

    /**
     * Called by the size, rotation, position and opacity setters. It has no effect until a holder
     * exists.
     */
    public void recordKeyFrameOnChanged() {
        if (mKeyFrameHolder != null) {
            mKeyFrameHolder.recordKeyFrame();
        }
    }

    private boolean isAssetSupportCut() {
        HVEAssetType type = getType();
        // Cutting is allowed for every asset type except WORD and STICKER.
        return type != HVEAssetType.WORD && type != HVEAssetType.STICKER;
    }

    private void saveEffectToKeyFrame(HVEVisibleAssetKeyFrame hveKeyFrame) {
        //Persists the mask, filter, and adjust values of the video effect.
        List<HVEEffect> maskEffect = getMaskEffect();
        // Only the first effect of each type is stored. Further effects of the same type are not
        // saved in key frames.
        if (!maskEffect.isEmpty() && maskEffect.get(0) instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) maskEffect.get(0)).saveToKeyFrame(hveKeyFrame.getMaskEffectKeyFrame());
        }

        List<HVEEffect> filterEffect = getFilterEffect();
        if (!filterEffect.isEmpty() && filterEffect.get(0) instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) filterEffect.get(0)).saveToKeyFrame(hveKeyFrame.getFilterEffectKeyFrame());
        }

        List<HVEEffect> adjustEffect = getAdjustEffect();
        if (!adjustEffect.isEmpty() && adjustEffect.get(0) instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) adjustEffect.get(0)).saveToKeyFrame(hveKeyFrame.getAdjustEffectKeyFrame());
        }
    }
    /**
     * Mirrors saveEffectToKeyFrame and reads the same three slots. A null neighbour key frame is
     * passed on as a null slot, so each effect must handle a missing side.
     */
    private void restoreEffectByKeyFrame(long timestamp,HVEVisibleAssetKeyFrame preKeyFrame, HVEVisibleAssetKeyFrame nextKeyFrame) {
        List<HVEEffect> maskEffect = getMaskEffect();
        if (!maskEffect.isEmpty() && maskEffect.get(0) instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) maskEffect.get(0)).restoreFromKeyFrame(timestamp,preKeyFrame != null ? preKeyFrame.getMaskEffectKeyFrame() : null,nextKeyFrame != null ? nextKeyFrame.getMaskEffectKeyFrame() : null);
        }

        List<HVEEffect> filterEffect = getFilterEffect();
        if (!filterEffect.isEmpty() && filterEffect.get(0) instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) filterEffect.get(0)).restoreFromKeyFrame(timestamp,preKeyFrame != null ? preKeyFrame.getFilterEffectKeyFrame() : null,nextKeyFrame != null ? nextKeyFrame.getFilterEffectKeyFrame() : null);
        }

        List<HVEEffect> adjustEffect = getAdjustEffect();
        if (!adjustEffect.isEmpty() && adjustEffect.get(0) instanceof IKeyFrameAttachment) {
            ((IKeyFrameAttachment) adjustEffect.get(0)).restoreFromKeyFrame(timestamp,preKeyFrame != null ? preKeyFrame.getAdjustEffectKeyFrame() : null,nextKeyFrame != null ? nextKeyFrame.getAdjustEffectKeyFrame() : null);
        }
    }
}
