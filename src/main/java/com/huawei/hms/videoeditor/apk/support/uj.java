package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide's center crop under its short name.
 */
public class uj extends CenterCrop {
}
