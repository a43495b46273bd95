/*
 * Layer that draws a bitmap, found through the drawable by the layer model's reference id and
 * scaled by screen density. draw applies the parent alpha, an optional animated color filter and
 * the parent matrix. getBounds reports the same density-scaled rectangle mapped through the
 * layer's transform. Setting a COLOR_FILTER value callback creates or clears the animation that
 * draw reads on each call.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ImageLayer extends LayerBase {
    public final Paint paint = new FlagPaint(3);

    public final Rect srcRect = new Rect();

    public final Rect dstRect = new Rect();
    @Nullable
    public ValueCallback<ColorFilter, ColorFilter> colorFilterAnimation;

    public ImageLayer(AnimatedDrawable drawable, LayerModel layerModel) {
        super(drawable, layerModel);
    }

    @Override
    public void draw(@NonNull Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        Bitmap bitmap = getBitmap();
        // If no bitmap is found for the ref id, or the bitmap is already recycled, nothing is
        // drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        float density = DisplayUtils.getDensity();

        paint.setAlpha(parentAlpha);
        // Without an animation, the shared paint keeps whatever color filter it last had.
        if (colorFilterAnimation != null) {
            paint.setColorFilter(colorFilterAnimation.getValue());
        }

        // save and restore confine the parent matrix to this draw, so the caller's canvas state is
        // unchanged afterwards.
        canvas.save();
        canvas.concat(parentMatrix);

        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The destination is density-scaled: a 100x50 bitmap at density 2 fills 200x100. The int
        // cast truncates fractional sizes.
        dstRect.set(0, 0, (int) (bitmap.getWidth() * density), (int) (bitmap.getHeight() * density));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);

        canvas.restore();
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        super.getBounds(outBounds, parentMatrix, applyParents);
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // Overwrites the bounds from the superclass with the bitmap's scaled size and then
            // maps them through transformMatrix. With no bitmap, the superclass result stands.
            outBounds.set(0, 0, bitmap.getWidth() * DisplayUtils.getDensity(),
                    bitmap.getHeight() * DisplayUtils.getDensity());
            transformMatrix.mapRect(outBounds);
        }
    }

    @Nullable
    public final Bitmap getBitmap() {
        String refId = layerModel.getRefId();
        return drawable.getBitmap(refId);
    }

    @Override
    public <T> void setValueCallback(T property, @Nullable PropertyCallback<T> callback) {
        super.setValueCallback(property, callback);
        // Only the color filter property is handled here. A null callback clears the animation.
        if (property == AnimationProperty.COLOR_FILTER) {
            if (callback == null) {
                colorFilterAnimation = null;
            } else {
                colorFilterAnimation = new CallbackKeyframeAnimation<>(callback);
            }
        }
    }
}
