package com.huawei.hms.videoeditor.apk.support;

/**
 * Content that modifies others (transforms) instead of drawing.
 */
public interface ModifierContent {
}
