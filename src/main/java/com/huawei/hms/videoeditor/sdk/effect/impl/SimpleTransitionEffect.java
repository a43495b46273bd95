/*
 * Draws a transition between an incoming and an outgoing texture across the effect's time span.
 * setTextureId stores the two texture ids. On its first call, onDrawFrame builds a
 * SimpleTransitionFilter around a framebuffer from LayerFlinger and applies the stored
 * "screenMode". Every call then passes the duration, the textures and the time elapsed since the
 * start, and draws at the RenderManager size. release queues a render-thread task that deletes the
 * filter's program and drops the filter.
 */
package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.ITransitionEffect;
import com.huawei.hms.videoeditor.sdk.engine.rendering.LayerFlinger;
import com.huawei.hms.videoeditor.sdk.engine.rendering.RenderManager;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.SimpleTransitionFilter;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * 简单转场效果实现类
 */
public class SimpleTransitionEffect extends HVEEffect implements ITransitionEffect {
    public static final String TAG = "SimpleTransitionEffect";

    public int inTexture;

    public int outTexture;

    public SimpleTransitionFilter simpleTransitionFilter;

    public int fboId;

    public SimpleTransitionEffect(HVEEffect.Options options) {
        super(options, HVEEffectType.TRANSITION);
        // "screenMode" is read only when the filter is built. Changing it after the first draw has
        // no effect until release clears the filter.
        setIntVal("screenMode", 0);
    }

    /**
     * 渲染绘制
     */
    @Override
    public void onDrawFrame(long timeStamp) {
        SmartLog.i(TAG, "onDrawFrame: " + timeStamp);
        if (simpleTransitionFilter == null) {
            fboId = LayerFlinger.getInstance().updateFBO();
            simpleTransitionFilter = new SimpleTransitionFilter(fboId);
            int screenMode = getIntVal("screenMode");
            simpleTransitionFilter.setScreenMode(screenMode);
        }
        // For example, start 1000, end 3000 and timestamp 1500 give a duration of 2000 and a
        // current position of 500.
        simpleTransitionFilter.setDuration(getEndTime() - getStartTime());
        simpleTransitionFilter.setTextureId(inTexture, outTexture);
        simpleTransitionFilter.setCurrentPosition(timeStamp - getStartTime());
        simpleTransitionFilter.onDrawFrame(RenderManager.getInstance().getWidth(),
            RenderManager.getInstance().getHeight(), timeStamp);
    }

    /**
     * 设置纹理ID
     */
    @Override
    public void setTextureId(int inTexture, int outTexture) {
        this.inTexture = inTexture;
        this.outTexture = outTexture;
    }

    /**
     * 资源释放
     */
    @Override
    public void release() {
        SmartLog.i(TAG, "release");
        // The program is deleted on the render thread, in whose context onDrawFrame made it.
        // Nulling the filter there lets a later draw rebuild it.
        RenderManager.getInstance().postRenderTask(new Runnable() {
            @Override
            public void run() {
                if (simpleTransitionFilter != null) {
                    simpleTransitionFilter.mProgram.deleteProgram();
                    simpleTransitionFilter = null;
                }
            }
        });
    }

}
