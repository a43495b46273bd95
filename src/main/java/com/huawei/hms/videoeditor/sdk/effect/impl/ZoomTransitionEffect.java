/*
 * Draws a zoom transition between an incoming and an outgoing texture across the effect's time
 * span. setTextureId stores the two texture ids. On its first call, onDrawFrame builds a
 * ZoomTransitionFilter with a framebuffer from LayerFlinger and the stored "zoomMode". Every call
 * then passes the duration, the textures and the elapsed time, and draws at the RenderManager
 * size. release queues a render-thread task that deletes the filter's program and drops the
 * filter.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.ITransitionEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.ZoomTransitionFilter;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

public class ZoomTransitionEffect extends HVEEffect implements ITransitionEffect {
    public static final String TAG = "ZoomTransitionEffect";

    public int inTexture;

    public int outTexture;

    public ZoomTransitionFilter zoomNearTransitionFilter;

    public int fboId;

    public ZoomTransitionEffect(HVEEffect.Options options) {
        super(options, HVEEffectType.TRANSITION);
        // "zoomMode" goes into the filter's constructor only. A change made after the first draw
        // applies only once release has cleared the filter.
        setIntVal("zoomMode", 0);
    }

    @Override
    public void onDrawFrame(long timeStamp) {
        SmartLog.i(TAG, "onDrawFrame: " + timeStamp);
        if (zoomNearTransitionFilter == null) {
            fboId = LayerFlinger.getInstance().updateFBO();
            int zoomMode = getIntVal("zoomMode");
            zoomNearTransitionFilter = new ZoomTransitionFilter(fboId,zoomMode);
        }
        // For example, start 2000, end 2500 and timestamp 2100 give a duration of 500 and a
        // current position of 100.
        zoomNearTransitionFilter.setDuration(getEndTime() - getStartTime());
        zoomNearTransitionFilter.setTextureId(inTexture, outTexture);
        zoomNearTransitionFilter.setCurrentPosition(timeStamp - getStartTime());
        zoomNearTransitionFilter.onDrawFrame(RenderManager.getInstance().getWidth(),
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
                if (zoomNearTransitionFilter != null) {
                    zoomNearTransitionFilter.mProgram.deleteProgram();
                    zoomNearTransitionFilter = null;
                }
            }
        });
    }
}
