package com.huawei.hms.videoeditor.sdk.v1.json;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * STICKER_TYPE_IMG and EFFECT_TYPE_SHADER_TYPE_IMAGE are both "image". Compare a type only against
 * the constants for its own material kind. FILTER_SHADER_TYPE_PNG is 0, the default of an unset
 * int field.
 */
@KeepOriginal
public class Constants {
    //Configuration file name and suffix
    public static final String CONFIG_JSON_NAME = "config.json";
    /**
     * Only the suffix, for matching json files other than config.json.
     */
    public static final String JSON_SUFFIX = ".json";
    //The type of material package configuration
    public static final String CONFIG_TYPE_EFFECT = "effect";
    //Filter material package effect type
    public static final String EFFECT_TYPE_FILTER = "filter";
    //Custom shader package effect type
    public static final String EFFECT_TYPE_SHADER = "shader";
    //Sticker material package effect type
    public static final String EFFECT_TYPE_STICKER = "sticker";

    //The filter shader has a built-in LUT-type filter.
    public static final int FILTER_SHADER_TYPE_PNG = 0;

    //Custom shader type, pass-through type
    public static final String EFFECT_TYPE_SHADER_TYPE_SIMPLE = "simple";

    //Custom shader type, image type
    public static final String EFFECT_TYPE_SHADER_TYPE_IMAGE = "image";

    //Sticker format type: static image
    public static final String STICKER_TYPE_IMG = "image";
    //Sticker format type: animated PNG
    public static final String STICKER_TYPE_APNG = "apng";
    //Sticker format type: image sequence animation
    public static final String STICKER_TYPE_PNGS = "pngs";
    //Sticker format type: gif
    public static final String STICKER_TYPE_GIF = "gif";

}
