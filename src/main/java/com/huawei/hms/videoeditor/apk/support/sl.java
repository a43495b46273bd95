package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.request.transition.Transition;

/**
 * Glide transition under its short name.
 */
public interface sl<R> extends Transition<R> {
}
