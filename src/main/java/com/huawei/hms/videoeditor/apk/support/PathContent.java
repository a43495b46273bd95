package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Path;

/**
 * Content that provides a path (shapes, rectangles, ellipses).
 */
public interface PathContent extends Content {
    Path getPath();
}
