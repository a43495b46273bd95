package com.huawei.hms.videoeditor.apk.support;

/**
 * Layer of an animation drawable that holds image assets.
 */
public abstract class LayerBase extends BaseLayer {
    protected final AnimatedDrawable drawable;

    protected LayerBase(AnimatedDrawable drawable, LayerModel layerModel) {
        super(layerModel);
        this.drawable = drawable;
    }
}
