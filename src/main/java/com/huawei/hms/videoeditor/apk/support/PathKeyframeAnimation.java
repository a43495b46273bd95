/*
 * Moves a point along each keyframe's path, using the keyframe's progress as a fraction of the
 * path's length. A value callback can override that position. The PathMeasure is reused across
 * frames until the keyframe changes.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathKeyframeAnimation extends FrameAnimation<PointF> {
    public final PointF point = new PointF();

    public final float[] pos = new float[2];

    public PathMeasure pathMeasure = new PathMeasure();

    public PathFrame lastPathKeyframe;

    public PathKeyframeAnimation(List<? extends Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        PathFrame pathKeyframe = (PathFrame) keyframe;
        Path path = pathKeyframe.getPath();
        // A keyframe without a path stays at its start value.
        if (path == null) {
            return keyframe.startValue;
        }

        // A value callback overrides the position on the path.
        if (valueCallback != null) {
            PointF value = (PointF) valueCallback.resolveValue(pathKeyframe.startFrame,
                    pathKeyframe.endFrame.floatValue(), pathKeyframe.startValue,
                    pathKeyframe.endValue, getLinearProgress(), keyframeProgress, getProgress());
            // A null result from the callback falls back to the position on the path.
            if (value != null) {
                return value;
            }
        }

        // The path is re-measured only when the keyframe changes, so successive frames within one
        // keyframe share the measurement.
        if (lastPathKeyframe != pathKeyframe) {
            pathMeasure.setPath(path, false);
            lastPathKeyframe = pathKeyframe;
        }
        // Progress 0.25 on a 200-unit path samples the point 50 units along it.
        pathMeasure.getPosTan(pathMeasure.getLength() * keyframeProgress, pos, null);
        // The same PointF is returned on every call, so a caller that keeps it sees it change on
        // the next getValue.
        point.set(pos[0], pos[1]);
        return point;
    }
}
