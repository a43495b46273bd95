package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Glide's center crop.
 */
public class CenterCropTransformation extends CenterCrop {
}
