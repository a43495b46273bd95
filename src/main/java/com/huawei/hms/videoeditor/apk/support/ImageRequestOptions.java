package com.huawei.hms.videoeditor.apk.support;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options.
 */
public class ImageRequestOptions extends RequestOptions {
}
