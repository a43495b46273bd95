package com.huawei.hms.videoeditor.sdk.effect.impl;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.IVisibleEffect;
import com.huawei.hms.videoeditor.sdk.engine.ai.SegmentationEngine;
import com.huawei.hms.videoeditor.sdk.engine.rendering.renderer.SegmentationFilter;
import com.huawei.hms.videoeditor.sdk.util.FileUtil;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Cut-out effect: keeps only the person of the asset (the effect path), using the masks the
 * segmentation engine computed for it. Frames draw unchanged until the masks are ready.
 */
public class SegmentationEffect extends HVEEffect implements IVisibleEffect {
    public static final String TAG = "SegmentationEffect";

    public SegmentationEngine segmentationEngine;

    public SegmentationFilter filter;

    /**
     * Presentation time of the frame being drawn, in microseconds.
     */
    public long presentationTimeUs;

    public SegmentationEffect(Options options) {
        super(options, HVEEffectType.SEGMENTATION);
    }

    /**
     * Starts the segmentation of the asset; the callback reports its progress and end.
     */
    public synchronized void setSegmentationCallback(SegmentationEngine.SegmentationCallback callback) {
        if (segmentationEngine != null) {
            segmentationEngine.stop();
        }
        String path = getOptions() == null ? null : getOptions().getEffectPath();
        segmentationEngine = new SegmentationEngine(path, FileUtil.isVideo(path));
        segmentationEngine.start(callback);
    }

    @Override
    public void update(long currentTimeStamp, VideoRenderData data) {
        presentationTimeUs = currentTimeStamp;
    }

    @Override
    public void onDrawFrame(long currentTimeStamp, RenderParameter renderParameter) {
        int fboId = renderParameter.getFboId();
        if (fboId == 0) {
            return;
        }
        SegmentationEngine.Mask mask;
        synchronized (this) {
            // A copied or restored effect has no engine yet; it segments on first use.
            if (segmentationEngine == null) {
                setSegmentationCallback(null);
            }
            mask = segmentationEngine.getMask(presentationTimeUs);
        }
        if (mask == null) {
            SmartLog.d(TAG, "mask not ready");
            return;
        }
        if (filter == null) {
            filter = new SegmentationFilter(fboId);
        }
        filter.mFboId = fboId;
        filter.setMask(mask.data, mask.width, mask.height);
        filter.onDrawFrame(renderParameter.getDisplayWidth(), renderParameter.getDisplayHeight(), currentTimeStamp);
    }

    @Override
    public synchronized void release() {
        if (segmentationEngine != null) {
            segmentationEngine.stop();
        }
        if (filter != null) {
            filter.release();
            filter = null;
        }
    }
}
