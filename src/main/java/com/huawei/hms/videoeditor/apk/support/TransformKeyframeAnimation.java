/*
 * Drives up to three keyframe animations (position, scale and rotation) from one progress value
 * and combines their current values into a single matrix. Parts the transform leaves null are
 * skipped both when progress is set and when the matrix is built.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Plays a transform model: the animations of its position, scale and rotation, combined into a matrix.
 */
public class TransformKeyframeAnimation {
    private final ValueCallback<PointF, PointF> position;

    private final ValueCallback<Vector2, Vector2> scale;

    private final ValueCallback<Float, Float> rotation;

    private final Matrix matrix = new Matrix();

    public TransformKeyframeAnimation(AnimatableTransform transform) {
        position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
    }

    public void setProgress(float progress) {
        for (ValueCallback<?, ?> animation : new ValueCallback<?, ?>[] {position, scale, rotation}) {
            if (animation != null) {
                animation.setProgress(progress);
            }
        }
    }

    /**
     * The pre-calls compose translate·rotate·scale, so a point is scaled, then rotated, then
     * moved. With scale (2,2), rotation 90 and position (10,0), the point (1,0) becomes (2,0),
     * then (0,2), then (10,2). Every call resets and returns the same Matrix object.
     */
    public Matrix getMatrix() {
        matrix.reset();
        PointF at = position == null ? null : position.getValue();
        if (at != null) {
            matrix.preTranslate(at.x, at.y);
        }
        Float degrees = rotation == null ? null : rotation.getValue();
        if (degrees != null) {
            matrix.preRotate(degrees);
        }
        Vector2 factors = scale == null ? null : scale.getValue();
        if (factors != null) {
            matrix.preScale(factors.getX(), factors.getY());
        }
        return matrix;
    }
}
