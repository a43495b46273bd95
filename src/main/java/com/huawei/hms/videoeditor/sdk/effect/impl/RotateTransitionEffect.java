package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.ITransitionEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.RotateTransitionFilter;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Transition effect that turns from the outgoing to the incoming picture; the variant is chosen by
 * the rotateMode value.
 */
public class RotateTransitionEffect extends HVEEffect implements ITransitionEffect {
    public static final String TAG = "RotateTransitionEffect";

    public int inTexture;

    public int outTexture;

    public RotateTransitionFilter rotateTransitionFilter;

    public int fboId;

    public RotateTransitionEffect(HVEEffect.Options options) {
        super(options, HVEEffectType.TRANSITION);
        setIntVal("rotateMode", 0);
    }

    @Override
    public void onDrawFrame(long timeStamp) {
        SmartLog.i(TAG, "onDrawFrame: " + timeStamp);
        if (rotateTransitionFilter == null) {
            fboId = LayerFlinger.getInstance().updateFBO();
            rotateTransitionFilter = new RotateTransitionFilter(fboId, getIntVal("rotateMode"));
        }
        rotateTransitionFilter.setDuration(getEndTime() - getStartTime());
        rotateTransitionFilter.setTextureId(inTexture, outTexture);
        rotateTransitionFilter.setCurrentPosition(timeStamp - getStartTime());
        rotateTransitionFilter.onDrawFrame(RenderManager.getInstance().getWidth(),
            RenderManager.getInstance().getHeight(), timeStamp);
    }

    @Override
    public void setTextureId(int inTexture, int outTexture) {
        this.inTexture = inTexture;
        this.outTexture = outTexture;
    }

    @Override
    public void release() {
        SmartLog.i(TAG, "release");
        // The program is deleted on the render thread, in whose context onDrawFrame made it.
        // Nulling the filter there lets a later draw rebuild it.
        RenderManager.getInstance().postRenderTask(new Runnable() {
            @Override
            public void run() {
                if (rotateTransitionFilter != null) {
                    rotateTransitionFilter.mProgram.deleteProgram();
                    rotateTransitionFilter = null;
                }
            }
        });
    }
}
