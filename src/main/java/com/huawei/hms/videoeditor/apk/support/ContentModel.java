package com.huawei.hms.videoeditor.apk.support;

/**
 * Model of a shape element; makes its drawing content for a layer.
 */
public interface ContentModel {
    Content toContent(LottieDrawable drawable, BaseLayer layer);
}
