package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

/**
 * Ordinals follow declaration order, so reordering constants changes each one's ordinal.
 */
public enum CutColumnEnum {
    ROOT_FATHER,               //根目录
    ROOT_STICKER,              //海外贴纸栏
    ROOT_FILTER,               //海外滤镜栏
    ROOT_TEXT,                 //海外文字栏
    ROOT_ANIMATION,            //海外动画栏
    ROOT_STOCKVIDEO,           //海外特效短视频栏
    ROOT_EFFECT,               //海外特效长视频栏
    ROOT_CANVAS,               //海外背景栏
}
