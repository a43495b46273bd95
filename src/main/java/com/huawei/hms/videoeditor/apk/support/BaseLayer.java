package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer of an animation: runs the animations its contents register and draws through the parent
 * matrix. The base has no animated properties of its own, so value callbacks are for subclasses.
 */
public abstract class BaseLayer implements DrawingContent {
    protected final Matrix transformMatrix = new Matrix();

    protected final LayerModel layerModel;

    private final List<ValueCallback<?, ?>> animations = new ArrayList<>();

    protected BaseLayer(LayerModel layerModel) {
        this.layerModel = layerModel;
    }

    public void addAnimation(ValueCallback<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    public void removeAnimation(ValueCallback<?, ?> animation) {
        animations.remove(animation);
    }

    public void setProgress(float progress) {
        for (ValueCallback<?, ?> animation : animations) {
            animation.setProgress(progress);
        }
    }

    @Override
    public String getName() {
        return layerModel.getName();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        outBounds.set(0f, 0f, 0f, 0f);
        transformMatrix.set(parentMatrix);
    }

    public <T> void setValueCallback(T property, PropertyCallback<T> callback) {
    }
}
