/*
 * Keeps the asset being masked in LiveData and applies shape and inversion choices to it as mask
 * effects, redrawing the preview frame after each change. getMainAsset must run first, because
 * setShapeClass, setIsInverse and removeCurrentEffect do nothing while no asset is held. The
 * inversion choice is kept in a field so a newly chosen shape receives it. mFirstEffect is only
 * stored and returned here.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.preview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.huawei.hms.videoeditor.sdk.HVETimeLine;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.EffectFactory;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SemiplaneMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StripMaskEffect;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.LineMask;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.ParallelMask;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.RoundRectMask;

import java.util.List;

/**
 * The mask of the asset being edited: its shape (line, mirror, rectangle or none), whether it is inverted,
 * and the mask the asset had when the panel opened (restored on cancel).
 */
public class MaskEffectViewModel extends AndroidViewModel {
    private final MutableLiveData<HVEAsset> mHveVideoAsset = new MutableLiveData<>();

    private final MutableLiveData<Boolean> mIsShow = new MutableLiveData<>(false);

    /**
     * Holds the chosen view class (LineMask, ParallelMask or RoundRectMask), or null when no mask
     * is chosen; setShapeClass maps it to an effect name.
     */
    private final MutableLiveData<Class<?>> mShapeClass = new MutableLiveData<>();

    private HVEEffect mFirstEffect;

    /**
     * Remembered even while no asset is held, so the next shape applied picks it up.
     */
    private boolean mIsInverse;

    public MaskEffectViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<HVEAsset> getHveVideoAsset() {
        return mHveVideoAsset;
    }

    public MutableLiveData<Boolean> getIsShow() {
        return mIsShow;
    }

    public MutableLiveData<Class<?>> getShapeClass() {
        return mShapeClass;
    }

    public HVEEffect getFirstEffect() {
        return mFirstEffect;
    }

    public void setFirstEffect(HVEEffect firstEffect) {
        mFirstEffect = firstEffect;
    }

    /**
     * Takes the main lane's asset at the play head as the asset to mask.
     */
    public void getMainAsset() {
        HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance();
        if (editor == null || editor.getTimeLine() == null) {
            return;
        }
        HVETimeLine timeLine = editor.getTimeLine();
        long time = timeLine.getCurrentTime();
        // Looks only at video lane 0 and takes the first asset whose span holds the play head,
        // start included and end excluded; if none matches, the previously held asset stays.
        for (HVEAsset asset : timeLine.getVideoLane(0).getAssets()) {
            if (time >= asset.getStartTime() && time < asset.getEndTime()) {
                mHveVideoAsset.setValue(asset);
                return;
            }
        }
    }

    /**
     * Puts the mask of the given shape on the asset (replacing its mask); null removes the mask.
     */
    public void setShapeClass(Class<?> shapeClass) {
        // The shape is published before the asset check, so observers see the choice even when no
        // asset is held.
        mShapeClass.setValue(shapeClass);
        HVEAsset asset = mHveVideoAsset.getValue();
        if (asset == null) {
            return;
        }
        if (shapeClass == null) {
            removeCurrentEffect();
            return;
        }
        String name;
        if (shapeClass == LineMask.class) {
            name = EffectFactory.MASK_SEMIPLANEMASK;
        } else if (shapeClass == ParallelMask.class) {
            name = EffectFactory.MASK_STIPEFFECT;
        } else if (shapeClass == RoundRectMask.class) {
            name = EffectFactory.MASK_RECTANGLE;
        } else {
            // Any other class leaves the asset's mask unchanged, although the shape LiveData
            // already holds it.
            return;
        }
        // The MASK type argument makes the new effect take the place of an earlier mask rather
        // than adding a second one.
        asset.appendEffectUniqueOfType(new HVEEffect.Options(name, "", ""), HVEEffect.HVEEffectType.MASK);
        // Reapplies the remembered inversion to the new effect; that call refreshes too, so the
        // frame is drawn twice.
        setIsInverse(mIsInverse);
        // Setting the same asset again notifies observers that its effects changed.
        mHveVideoAsset.setValue(asset);
        refresh();
    }

    /**
     * Inverts (or not) the asset's line or mirror mask.
     */
    public void setIsInverse(boolean isInverse) {
        mIsInverse = isInverse;
        HVEAsset asset = mHveVideoAsset.getValue();
        if (asset == null) {
            return;
        }
        // A rectangle mask matches neither type, so inversion leaves it unchanged.
        for (HVEEffect effect : asset.getEffectsWithType(HVEEffect.HVEEffectType.MASK)) {
            if (effect instanceof SemiplaneMaskEffect) {
                ((SemiplaneMaskEffect) effect).setInvert(isInverse);
            } else if (effect instanceof StripMaskEffect) {
                ((StripMaskEffect) effect).setInvert(isInverse);
            }
        }
        refresh();
    }

    public void removeCurrentEffect() {
        HVEAsset asset = mHveVideoAsset.getValue();
        if (asset == null) {
            return;
        }
        List<HVEEffect> effects = asset.getEffects();
        // Walks backward so a removal doesn't shift indexes still to be checked.
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).getEffectType() == HVEEffect.HVEEffectType.MASK) {
                asset.removeEffect(i);
            }
        }
        refresh();
    }

    /**
     * Draws the current frame again.
     */
    public void refresh() {
        HuaweiVideoEditor editor = HuaweiVideoEditor.getInstance();
        // Nothing is drawn when the editor instance or its timeline isn't available.
        if (editor != null && editor.getTimeLine() != null) {
            editor.refresh(editor.getTimeLine().getCurrentTime());
        }
    }
}
