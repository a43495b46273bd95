package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * MaterialsCutFatherColumn 这里通过云侧的固定id来做映射判断导入的素材在哪一级目录
 *
 */
@KeepOriginal
public class MaterialsCutFatherColumn {
    /**
     * Materials the parent catalog
     */
    public static final String MATERIALS_FATHER_COLUMN = "110000000000000011";

    /**
     * Video special effects of the parent directory
     */
    public static final String VIDEO_ANIMATION_FATHER_COLUMN = "110000000000000012";

    /**
     * The sound effects of the parent directory
     */
    public static final String SOUND_EFFECT_FATHER_COLUMN = "110000000000000013";

    /**
     * The sticker directory
     */
    public static final String STICKER_FATHER_COLUMN = "110000000000000014";

    /**
     * The filter directory
     */
    public static final String FILTER_FATHER_COLUMN = "110000000000000015";

    /**
     * Text font directory
     */
    public static final String TEXT_FONT_FATHER_COLUMN = "110000000000000021";

    /**
     * Text flowers
     */
    public static final String TEXT_FLOWER_FATHER_COLUMN = "110000000000000022";

    /**
     * Text bubble
     */
    public static final String TEXT_BUBBLE_FATHER_COLUMN = "110000000000000023";

    /**
     * Text dynamic
     */
    public static final String TEXT_ANIMATION_FATHER_COLUMN = "110000000000000024";

    // 贴纸动画
    public static final String STICKER_ANIMATION_COLUMN = "110000000000000025";

    /**
     * canvas blur materials
     */
    public static final String CANVAS_FATHER_COLUMN = "110000000000000018";

    /**
     * Background music materials
     */
    public static final String MUSIC_FATHER_COLUMN = "110000000000000019";

    /**
     * Template material
     */
    public static final String TEMPLATE_FATHER_COLUMN = "110000000000000020";

    /**
     * Animation effect
     */
    public static final String EFFECT_FATHER_COLUMN = "110000000000000017";
}
