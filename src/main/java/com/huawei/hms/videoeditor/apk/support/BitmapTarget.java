package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Glide target that receives the loaded resource in a callback.
 */
public abstract class BitmapTarget<T> extends CustomTarget<T> {
}
