package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * 封装 settings 属性
 *
 */
@KeepOriginal
public class HVEDataSettings {

    /**
     * 0：音乐轨、配音轨
     */
    public static final int TYPE_LANE_AUDIO = 0;

    /**
     * 1：视频轨
     */
    public static final int TYPE_LANE_VIDEO = 1;

    /**
     * 2：贴纸轨
     */
    public static final int TYPE_LANE_STICKER = 2;

    /**
     * 3：滤镜、蒙版、调色轨
     */
    public static final int TYPE_LANE_EFFECT = 3;

    /**
     * 音乐、音频
     */
    public static final int TYPE_ASSET_AUDIO = 101;

    /**
     * 图片
     */
    public static final int TYPE_ASSET_IMAGE = 102;

    /**
     * 贴图
     */
    public static final int TYPE_ASSET_STICKER = 103;

    /**
     * 视频
     */
    public static final int TYPE_ASSET_VIDEO = 104;

    /**
     * 文字贴纸
     */
    public static final int TYPE_ASSET_WORD = 105;

    /**
     * 视觉资产属性，如 sticker/transition/video/image 类型资产
     */
    public static final int TYPE_KEYFRAME_VISIBLE_ASSET = 1001;

    /**
     * 视频资产属性，如 video 类型资产
     */
    public static final int TYPE_KEYFRAME_VIDEO_ASSET = 1002;

    /**
     * 音频资产属性，如 video/music 类型资产
     */
    public static final int TYPE_KEYFRAME_AUDIO_ASSET = 1003;

    /**
     * 特效属性，如 蒙版/滤镜/调色/贴纸等特效
     */
    public static final int TYPE_KEYFRAME_EFFECT = 1004;

}
