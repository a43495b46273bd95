package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * Position keyframe moving along the straight path from its start to its end point.
 */
public class PathFrame extends Keyframe<PointF> {
    private final Path path;

    public PathFrame(PointF startValue, PointF endValue, float startFrame, Float endFrame) {
        super(startValue, endValue, startFrame, endFrame);
        if (startValue != null && endValue != null && !startValue.equals(endValue)) {
            path = new Path();
            path.moveTo(startValue.x, startValue.y);
            path.lineTo(endValue.x, endValue.y);
        } else {
            path = null;
        }
    }

    public Path getPath() {
        return path;
    }
}
