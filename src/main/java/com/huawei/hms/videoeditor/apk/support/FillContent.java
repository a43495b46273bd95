/*
 * Draws a solid fill over the union of the path contents that follow it in its content list. Color
 * and opacity come from keyframe animations registered on the owning layer. setContents must run
 * before draw or getBounds, because it collects the PathContent items whose paths are merged into
 * the shared path object. Value changes call back into invalidate, which asks the drawable to
 * redraw. addValueCallback lets callers override color or opacity, or attach a color filter
 * animation that is also added to the layer.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, ValueCallback.Listener, KeyPathElementContent {
    /**
     * Shared scratch path that both draw and getBounds reset and rebuild, so those calls must not
     * overlap.
     */
    public final Path path = new Path();
    public final Paint paint = new CompatPaint(1);
    /**
     * Filled only by setContents, and each call appends, so duplicates are not removed.
     */
    public final List<PathContent> pathContents = new ArrayList();
    public final BaseLayer layer;
    public final String name;
    public final boolean hidden;
    public final LottieDrawable lottieDrawable;
    @Nullable
    public ValueCallback<ColorFilter, ColorFilter> colorFilterAnimation;
    public final ValueCallback<Integer, Integer> colorAnimation;
    public final ValueCallback<Integer, Integer> opacityAnimation;

    public FillContent(LottieDrawable lottieDrawable, BaseLayer layer, ShapeFill fill) {
        this.layer = layer;
        this.name = fill.getName();
        this.hidden = fill.isHidden();
        this.lottieDrawable = lottieDrawable;
        // The animations exist only when both color and opacity are defined; otherwise both fields
        // stay null.
        if (fill.getColor() != null && fill.getOpacity() != null) {
            this.path.setFillType(fill.getFillType());
            this.colorAnimation = fill.getColor().createAnimation();
            // Registering this object as update listener routes each value change to invalidate.
            this.colorAnimation.addUpdateListener(this);
            layer.addAnimation(this.colorAnimation);
            this.opacityAnimation = fill.getOpacity().createAnimation();
            this.opacityAnimation.addUpdateListener(this);
            layer.addAnimation(this.opacityAnimation);
        } else {
            this.colorAnimation = null;
            this.opacityAnimation = null;
        }
    }

    @Override
    public void invalidate() {
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only the contents after this fill are scanned, and only PathContent instances are kept;
        // contentsBefore is ignored.
        for (int i = 0; i < contentsAfter.size(); ++i) {
            Content content = (Content) contentsAfter.get(i);
            if (content instanceof PathContent) {
                this.pathContents.add((PathContent) content);
            }
        }

    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        if (this.hidden) {
            return;
        }
        Tracer.beginSection("FillContent#draw");
        this.paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getIntValue());
        // Opacity is on a 0–100 scale and is combined with the parent alpha: parentAlpha 255 and
        // opacity 50 give 255/255*50/100*255 = 127.5, truncated to 127.
        int alpha = (int) ((float) parentAlpha / 255.0F * this.opacityAnimation.getValue().intValue() / 100.0F * 255.0F);
        // Clamping keeps the result within the paint's 0–255 alpha range.
        this.paint.setAlpha(MiscUtils.clamp(alpha, 0, 255));
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter(this.colorFilterAnimation.getValue());
        }

        this.path.reset();

        for (int i = 0; i < this.pathContents.size(); ++i) {
            // Each child path is transformed by the parent matrix as it is appended, so the merged
            // path is drawn in the parent's coordinate space.
            this.path.addPath(((PathContent) this.pathContents.get(i)).getPath(), parentMatrix);
        }

        canvas.drawPath(this.path, this.paint);
        Tracer.endSection("FillContent#draw");
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        this.path.reset();

        for (int i = 0; i < this.pathContents.size(); ++i) {
            this.path.addPath(((PathContent) this.pathContents.get(i)).getPath(), parentMatrix);
        }

        // The bounds of the merged path are then widened by one unit on every side, so left 10
        // becomes 9 and right 50 becomes 51.
        this.path.computeBounds(outBounds, false);
        outBounds.set(outBounds.left - 1.0F, outBounds.top - 1.0F, outBounds.right + 1.0F, outBounds.bottom + 1.0F);
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback) {
        // Properties are matched by reference against the LottieProperty constants, and any other
        // property is ignored.
        if (property == LottieProperty.COLOR) {
            this.colorAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.OPACITY) {
            this.opacityAnimation.setValueCallback((LottieValueCallback<Integer>) callback);
        } else if (property == LottieProperty.COLOR_FILTER) {
            // The previous filter animation is removed from the layer before a new one is set, so
            // at most one is registered at a time.
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }

            // A null callback clears the filter animation, and draw then skips its setColorFilter
            // call.
            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                this.colorFilterAnimation = new CallbackKeyframeAnimation<>(callback);
                this.colorFilterAnimation.addUpdateListener(this);
                this.layer.addAnimation(this.colorFilterAnimation);
            }
        }
    }
}
