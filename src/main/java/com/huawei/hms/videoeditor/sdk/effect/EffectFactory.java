/*
 * Maps an effect request to a concrete HVEEffect and holds the name and directory constants that
 * requests can carry. create takes an HVEEffect.Options and tests it in a fixed order. A null
 * request gives null. A name that holds the custom-filter marker and starts with CUSTOM_FILTER
 * gives a ColorFilterEffect. A name equal to one of ten built-in keys gives that key's class, and
 * any other name is settled by EffectFormatDiscriminator from the effect path, first as a combined
 * effect and then as a scriptable one. A request that passes none of these is logged and rejected
 * with an exception.
 */
package com.huawei.hms.videoeditor.sdk.effect;

import android.os.Environment;

import com.huawei.hms.videoeditor.sdk.effect.impl.ChromaKeyEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorAdjustEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ColorFilterEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.CombinedEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.MaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.RectangleMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.RotateTransitionEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SegmentationEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SemiplaneMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SimpleTransitionEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StripMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.ZoomTransitionEffect;
import com.huawei.hms.videoeditor.sdk.effect.scriptable.ScriptableEffect;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;

/**
 * Used to create effects.
 */
@KeepOriginal
public class EffectFactory {
    /**
     * Log tag for the SmartLog error entries that create writes when the request is null or its
     * format is not recognised.
     */
    public static final String TAG = "EffectFactory";

    /**
     * Exactly 12 characters long, which is why create compares it with substring(0, 12) of the
     * effect name. If this text were changed to a different length, that prefix check would no
     * longer line up with it and custom filters would stop being recognised.
     */
    public static final String CUSTOM_FILTER = "CustomFilter";
    /**
     * Effect-name keys matched against HVEEffect.Options.getEffectName(). Only the constants used
     * as case labels in create pick a built-in class. A request whose name equals any other key
     * here still goes to the path-based check in the default branch.
     */
    public static final String EFFECT_GENERAL = "general";
    public static final String EFFECT_TRANSITION = "transition";
    /**
     * Used as a switch key, so a request named exactly "zoomtransition" is built as a
     * ZoomTransitionEffect without its path being inspected.
     */
    public static final String EFFECT_ZOOM_TRANSITION = "zoomtransition";//缩放界面
    public static final String EFFECT_ROTATE_TRANSITION = "rotatetransition";//旋转界面
    /**
     * The switch compares with String.equals, so this key is case-sensitive: "ColorAdjust" builds
     * a ColorAdjustEffect, while "coloradjust" falls to the default branch and depends on the
     * effect path instead.
     */
    public static final String EFFECT_COLORADJUST = "ColorAdjust";
    public static final String EFFECT_CLOUD = "blendEffect";
    public static final String EFFECT_MOSAIC = "Mosaic";//马赛克
    public static final String EFFECT_SNOW = "Snow";
    public static final String EFFECT_SWIR = "SwirRotate";
    public static final String EFFECT_FADE = "fade";
    public static final String EFFECT_OVERTURN = "overturn";
    public static final String EFFECT_SOUL = "soul";
    public static final String EFFECT_SPOTLIGHT = "spotlight";
    public static final String EFFECT_LANDSCAPE = "LandScape";
    public static final String EFFECT_RECTANGULAR = "RectAngular";
    public static final String EFFECT_SHAKE = "Shake";
    public static final String EFFECT_BOUNCE_ZOOM_OUT = "bounceZoomOut";
    public static final String EFFECT_BOUNCE_ZOOM_INT = "bounceZoomInt";
    public static final String EFFECT_SPLITSCREEN = "splitScreen";
    public static final String EFFECT_COLOR = "Color";//颜色调整
    public static final String EFFECT_BLUR = "Blur";
    public static final String EFFECT_SEGMENTATION = "SegmentationEffect";
    /**
     * The four mask keys are matched character for character, so a request must use these exact
     * spellings to reach MaskEffect, StripMaskEffect, RectangleMaskEffect or SemiplaneMaskEffect.
     */
    public static final String MASK_MASKEFFECT = "MASKEFFCT";
    public static final String MASK_STIPEFFECT= "STRIPEFFCT";//条纹
    public static final String MASK_RECTANGLE = "RectangleMaskEffect";//矩形
    public static final String MASK_SEMIPLANEMASK= "SemiplaneMaskEffect";
    /**
     * The chroma-key switch key is display text rather than an ASCII identifier, and it must match
     * exactly for create to return a ChromaKeyEffect. Its effect directory is CHROMA_KEY_PATH,
     * declared at the end of the class.
     */
    public static final String CHROMA_KEY = "色度抠图";

    /**
     * FLIP_ENTER and FLIP_EXIT hold the same text, so the name alone cannot tell an entering flip
     * from an exiting one. Only the two paths below differ.
     */
    public static  final String FLIP_ENTER = "镜像翻转";
    public static  final String FLIP_EXIT = "镜像翻转";

    /**
     * Each path is built once, when the class is initialized, by appending a folder under
     * "/effects" to the external storage directory that Environment reports at that moment. Later
     * changes to that directory are not picked up by these constants.
     */
    public static  final String FLIP_ENTER_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/flip_enter";
    public static  final String FLIP_EXIT_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/flip_exit";

    /**
     * Display name and directory for the left-to-right slide. The enter and exit names share one
     * text, so code that must tell them apart has to use the paths. The _TEXT path is a separate
     * directory from the plain enter path.
     */
    public static final String TRANSLATE_LEFT_RIGHT_ENTER_EFFECT_NAME = "向右滑动";
    public static final String TRANSLATE_LEFT_RIGHT_EXIT_EFFECT_NAME = "向右滑动";
    public static final String TRANSLATE_LEFT_RIGHT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_left_right_enter";
    public static final String TRANSLATE_LEFT_RIGHT_ENTER_EFFECT_TEXT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_left_right_enter_text";
    public static final String TRANSLATE_LEFT_RIGHT_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_left_right_exit";

    /**
     * Same layout as the left-to-right group: one shared name for enter and exit, an enter path, a
     * text-specific enter path and an exit path.
     */
    public static final String TRANSLATE_RIGHT_LEFT_ENTER_EFFECT_NAME = "向左滑动";
    public static final String TRANSLATE_RIGHT_LEFT_EXIT_EFFECT_NAME = "向左滑动";
    public static final String TRANSLATE_RIGHT_LEFT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_right_left_enter";
    public static final String TRANSLATE_RIGHT_LEFT_ENTER_EFFECT_TEXT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_right_left_enter_text";
    public static final String TRANSLATE_RIGHT_LEFT_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_right_left_exit";

    /**
     * Bottom-to-top slide group, laid out the same way as the two horizontal slide groups above.
     */
    public static final String TRANSLATE_BOTTOM_TOP_ENTER_EFFECT_NAME = "向上滑动";
    public static final String TRANSLATE_BOTTOM_TOP_EXIT_EFFECT_NAME = "向上滑动";
    public static final String TRANSLATE_BOTTOM_TOP_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_bottom_top_enter";
    public static final String TRANSLATE_BOTTOM_TOP_ENTER_EFFECT_TEXT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_bottom_top_enter_text";
    public static final String TRANSLATE_BOTTOM_TOP_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_bottom_top_exit";

    /**
     * Top-to-bottom slide group, completing the four slide directions that each have separate
     * enter, enter-text and exit directories.
     */
    public static final String TRANSLATE_TOP_BOTTOM_ENTER_EFFECT_NAME = "向下滑动";
    public static final String TRANSLATE_TOP_BOTTOM_EXIT_EFFECT_NAME = "向下滑动";
    public static final String TRANSLATE_TOP_BOTTOM_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_top_bottom_enter";
    public static final String TRANSLATE_TOP_BOTTOM_ENTER_EFFECT_TEXT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_top_bottom_enter_text";
    public static final String TRANSLATE_TOP_BOTTOM_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/translate_effect_top_bottom_exit";

    /**
     * Roll animations come only as enter effects here, one per side, each with its own name text
     * and directory.
     */
    public static final String ROLL_LEFT_ENTER_EFFECT_NAME = "向左转入";
    public static final String ROLL_LEFT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/roll_left_enter_effect";
    public static final String ROLL_RIGHT_ENTER_EFFECT_NAME = "向右转入";
    public static final String ROLL_RIGHT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/roll_right_enter_effect";

    /**
     * The right-hand turn differs from the left-hand one only by the trailing "2" in its name
     * text, so the two names stay distinct while sharing a base label.
     */
    public static final String TURN_LEFT_ENTER_EFFECT_NAME = "向上转入";
    public static final String TURN_LEFT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/turn_left_enter";
    public static final String TURN_RIGHT_ENTER_EFFECT_NAME = "向上转入2";
    public static final String TURN_RIGHT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/turn_right_enter";

    /**
     * Rotation shares one name text for enter and exit. Only the two directories separate the
     * variants.
     */
    public static final String ROTATION_ENTER_EFFECT_NAME="旋转";
    public static final String ROTATION_EXIT_EFFECT_NAME="旋转";
    public static final String ROTATION_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/rotation_enter_effect";
    public static final String ROTATION_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/rotation_exit_effect";

    /**
     * These hold the same name text as FLIP_ENTER and FLIP_EXIT, and FLIP_ENTER_EFFECT and
     * FLIP_EXIT_EFFECT resolve to the same directories as FLIP_ENTER_PATH and FLIP_EXIT_PATH.
     * Either pair of constants therefore points at the same effect folder.
     */
    public static final String FLIP_ENTER_EFFECT_NAME="镜像翻转";
    public static final String FLIP_EXIT_EFFECT_NAME="镜像翻转";
    public static final String FLIP_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/flip_enter";
    public static final String FLIP_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/flip_exit";

    /**
     * Swirl enter and exit share one name text and differ only in their directories.
     */
    public static final String SWIRL_ENTER_EFFECT_NAME="漩涡旋转";
    public static final String SWIRL_EXIT_EFFECT_NAME="漩涡旋转";
    public static final String SWIRL_ENTER_EFFECT=Environment.getExternalStorageDirectory().getPath() + "/effects/swirl_enter";
    public static final String SWIRL_EXIT_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/swirl_exit";

    /**
     * Exit counterparts of the turn-enter effects. They use the same trailing "2" on the name to
     * mark the right-hand variant.
     */
    public static final String TURN_LEFT_EXIT_EFFECT_NAME="向上转出";
    public static final String TURN_LEFT_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/turn_left_exit";
    public static final String TURN_RIGHT_EXIT_EFFECT_NAME="向上转出2";
    public static final String TURN_RIGHT_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/turn_right_exit";

    /**
     * Fling entries are enter-only, one per direction. Each pairs its own name text with its own
     * directory.
     */
    public static final String FLING_DOWN_ENTER_EFFECT_NAME="向下甩入";
    public static final String FLING_DOWN_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/fling_down_enter";

    public static final String FLING_LEFTDOWN_ENTER_EFFECT_NAME="向左下甩入";
    public static final String FLING_LEFTDOWN_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/fling_leftdown_enter";

    public static final String FLING_LEFTUP_ENTER_EFFECT_NAME="向左上甩入";
    public static final String FLING_LEFTUP_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/fling_leftup_enter";

    public static final String FLING_RIGHT_ENTER_EFFECT_NAME="向右甩入";
    public static final String FLING_RIGHT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/fling_right_enter";

    public static final String FLING_RIGHTDOWN_ENTER_EFFECT_NAME="向右下甩入";
    public static final String FLING_RIGHTDOWN_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/fling_rightdown_enter";

    public static final String FLING_RIGHTUP_ENTER_EFFECT_NAME="向右上甩入";
    public static final String FLING_RIGHTUP_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/fling_rightup_enter";

    /**
     * BOUNCE_DOWN_EFFECT_NAME holds the same text as ZOOM_OUT_ENTER_EFFECT_NAME and
     * ZOOM_OUT_EXIT_EFFECT_NAME, while all three directories differ. BOUNCE_DOWN_EFFECT is also
     * the same folder as ZOOM_IN_PATH further down.
     */
    public static final String BOUNCE_DOWN_EFFECT_NAME="缩小";
    public static final String BOUNCE_DOWN_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/bounce_down_effect";

    /**
     * Zoom enter and exit names repeat across the four entries below, so each enter/exit pair with
     * equal text is told apart only by its directory.
     */
    public static final String ZOOM_IN_ENTER_EFFECT_NAME="放大";
    public static final String ZOOM_IN_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/zoom_in_enter";

    public static final String ZOOM_OUT_ENTER_EFFECT_NAME="缩小";
    public static final String ZOOM_OUT_ENTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/zoom_out_enter";

    public static final String ZOOM_IN_EXIT_EFFECT_NAME="放大";
    public static final String ZOOM_IN_EXIT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/zoom_in_exit";

    public static final String ZOOM_OUT_EXIT_EFFECT_NAME="缩小";
    public static final String ZOOM_OUT_EXIT_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/zoom_out_exit";

    /**
     * Unlike most enter/exit pairs in this class, fade in and fade out carry different name texts
     * as well as different directories.
     */
    public static final String FADE_ENTER_EFFECT_NAME="渐显";
    public static final String FADE_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/fade_enter";

    public static final String FADE_EXIT_EFFECT_NAME="渐隐";
    public static final String FADE_EXIT_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/fade_exit";

    /**
     * Motion zoom in and out are single entries without separate enter or exit directories.
     */
    public static final String MOTION_ZOOM_IN_EFFECT_NAME="动感放大";
    public static final String MOTION_ZOOM_IN_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/motion_zoom_in";

    public static final String MOTION_ZOOM_OUT_EFFECT_NAME="动感缩小";
    public static final String MOTION_ZOOM_OUT_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/motion_zoom_out";

    /**
     * The shake and rock group uses the numeric suffixes "2" and "3" in the name texts to keep the
     * three slight-shake variants distinct.
     */
    public static final String ROCK_HORIZONTALLY_ENTER_EFFECT_NAME="左右抖动";
    public static final String ROCK_HORIZONTALLY_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/rock_horizontally_enter";

    public static final String SCREEN_WIPER_ENTER_EFFECT_NAME="雨刷";
    public static final String SCREEN_WIPER_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/screen_wiper_enter";

    public static final String SHAKE_SLIGHTLY_ENTER_EFFECT_NAME="轻微抖动";
    public static final String SHAKE_SLIGHTLY_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/shake_slightly_enter";

    public static final String SHAKE_SLIGHTLY2_ENTER_EFFECT_NAME="轻微抖动2";
    public static final String SHAKE_SLIGHTLY2_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/shake_slightly2_enter";

    public static final String SHAKE_SLIGHTLY3_ENTER_EFFECT_NAME="轻微抖动3";
    public static final String SHAKE_SLIGHTLY3_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/shake_slightly3_enter";

    public static final String PENDULUM_ENTER_EFFECT_NAME="钟摆";
    public static final String PENDULUM_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/pendulum_enter";

    public static final String ROCK_VERTICAL_ENTER_EFFECT_NAME="上下抖动";
    public static final String ROCK_VERTICAL_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/rock_vertical_enter";

    /**
     * Slight zoom-in has an enter and an exit directory sharing one name text.
     */
    public static final String ZOOM_IN_SLIGHTLY_ENTER_EFFECT_NAME="轻微放大";
    public static final String ZOOM_IN_SLIGHTLY_ENTER_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/zoom_in_slightly_enter";

    public static final String ZOOM_IN_SLIGHTLY_EXIT_EFFECT_NAME="轻微放大";
    public static final String ZOOM_IN_SLIGHTLY_EXIT_EFFECT= Environment.getExternalStorageDirectory().getPath() + "/effects/zoom_in_slightly_exit";

    /**
     * Resolves to the same directory as TURN_RIGHT_ENTER_EFFECT, so both constants reach one
     * folder.
     */
    public static final String TURN_RIGHT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/turn_right_enter";
    /**
     * The four-side open and close pair have different name texts and separate directories.
     */
    public static final String FOUR_SIDE_OPEN = "四处开屏";
    public static final String FOUR_SIDE_CLOSE = "四处关屏";
    public static final String FOUR_SIDE_OPEN_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/four_side_open";
    public static final String FOUR_SIDE_CLOSE_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/four_side_close";
    /**
     * A single full-name and directory pair. Like every name constant that is not a switch case,
     * it is built through the path-based check in create.
     */
    public static final String NINE_RUNNING_EFFECT_NAME = "九屏跑马灯";
    public static final String NINE_RUNNING_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/nine_running_effect";

    /**
     * Flash-to-black and flash-to-white pair. The directory names keep their mixed-case spelling,
     * which must match the folder on storage exactly.
     */
    public static final String GLITTERBLACK_EFFECT_NAME = "闪黑";
    public static final String GLITTERBLACK_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/GlitterBlack_effect";
    public static final String GLITTERWHITE_EFFECT_NAME = "闪白";
    public static final String GLITTERWHITE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/GlitterWhite_effect";

    /**
     * Texture and retro filter entries. The numbered variants such as 1 and 2 are distinct names
     * with distinct directories.
     */
    public static final String FROSTED_TEXTURE_EFFECT_NAME = "磨砂纹理";
    public static final String FROSTED_TEXTURE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/frosted_texture_effect";
    public static final String OILPAINTING_TEXTURE_EFFECT_NAME = "油画纹理";
    public static final String OILPAINTING_TEXTURE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/oilpainting_texture_effect";
    public static final String OLD_PHOTOS1_EFFECT_NAME = "老照片1";
    public static final String OLD_PHOTOS1_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/old_photos1_effect";
    public static final String OLD_PHOTOS2_EFFECT_NAME = "老照片2";
    public static final String OLD_PHOTOS2_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/old_photos2_effect";
    public static final String LOW_PIXEL_EFFECT_NAME = "低像素";
    public static final String LOW_PIXEL_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/low_pixel_effect";
    public static final String LOW_PIXEL2_EFFECT_NAME = "低像素2";
    public static final String LOW_PIXEL2_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/low_pixel2_effect";
    public static final String PROJECTOR_JITTER_EFFECT_NAME = "放映机抖动";
    public static final String PROJECTOR_JITTER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/projector_jitter_effect";
    public static final String STRONG_SHARPENING_EFFECT_NAME = "强锐化";
    public static final String STRONG_SHARPENING_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/strong_sharpening_effect";

    /**
     * Fault, negative and glow entries. The three edge-glow names are told apart by their trailing
     * numerals, and each has its own directory.
     */
    public static final String COLORDIFF_FAULT_EFFECT_NAME = "色差故障";
    public static final String COLORDIFF_FAULT_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/colordiff_fault_effect";
    public static final String COLORDIFF_FAULT2_EFFECT_NAME = "色差故障2";
    public static final String COLORDIFF_FAULT2_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/colordiff_fault2_effect";
    public static final String MOODCLOES_ATMOSPHERE_EFFECT_NAME = "关月亮";
    public static final String MOODCLOES_ATMOSPHERE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/moonclose_atmosphere_effect";
    public static final String ORANGE_NEGATIVE_EFFECT_NAME = "橘色负片";
    public static final String ORANGE_NEGATIVE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/orange_negative";
    public static final String BLUE_NEGATIVE_EFFECT_NAME = "蓝色负片";
    public static final String BLUE_NEGATIVE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/blue_negative";
    public static final String COLOR_NEGATIVE_EFFECT_NAME = "彩色负片";
    public static final String COLOR_NEGATIVE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/color_negative";
    public static final String PURPLE_NEGATIVE_EFFECT_NAME = "紫色负片";
    public static final String PURPLE_NEGATIVE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/purple_negative";
    public static final String NEGATIVE_FLICKER_EFFECT_NAME = "负片闪烁";
    public static final String NEGATIVE_FLICKER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/negative_flicker";
    public static final String CHROMATIC_ZOOM_EFFECT_NAME = "色差放大";
    public static final String CHROMATIC_ZOOM_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/chromatic_zoom";
    public static final String FAULTY_PROGRESS_BAR_EFFECT_NAME = "故障读条";
    public static final String FAULTY_PROGRESS_BAR_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/faulty_progress_bar";
    public static final String FLASH_EFFECT_NAME = "闪光灯";
    public static final String FLASH_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/flash_effect";
    public static final String GLITTER_SCREAM_EFFECT_NAME = "闪屏";
    public static final String GLITTER_SCREAM_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/glitter_scream";
    public static final String NEON_OUTLINE_EFFECT_NAME = "边缘荧光";
    public static final String NEON_OUTLINE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/neon_outline";
    public static final String EDGE_GLOW_1_EFFECT_NAME = "边缘加色";
    public static final String EDGE_GLOW_1_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/edge_glow_1";
    public static final String EDGE_GLOW_2_EFFECT_NAME = "边缘加色Ⅱ";
    public static final String EDGE_GLOW_2_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/edge_glow_2";
    public static final String EDGE_GLOW_3_EFFECT_NAME = "边缘加色Ⅲ";
    public static final String EDGE_GLOW_3_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/edge_glow_3";

    /**
     * Retro recording-style entries. RETRO_DV_EFFECT keeps an upper-case "DV" inside its directory
     * name.
     */
    public static final String PIXEL_TEXTURE_EFFECT_NAME = "像素纹理";
    public static final String PIXEL_TEXTURE_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/pixel_texture_effect";
    public static final String RETRO_DV_EFFECT_NAME = "复古DV";
    public static final String RETRO_DV_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/retro_DV_effect";
    public static final String FILMIV_EFFECT_NAME = "胶片IV";
    public static final String FILMIV_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/filmIV_effect";
    public static final String REC_FRAME_EFFECT_NAME = "录制边框";
    public static final String REC_FRAME_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/rec_frame_effect";

    /**
     * Comic, sketch, camera and recording-frame entries, each a single name text with its own
     * directory.
     */
    public static final String VIDEOCORDER_EFFECT_NAME = "录像机";
    public static final String VIDEOCORDER_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/videocorder_effect";
    public static final String EDGE_NEON_EFFECT_NAME = "荧光线描";
    public static final String EDGE_NEON_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/edge_neon";
    public static final String BLACKWHITE_COMIC_EFFECT_NAME = "黑白漫画";
    public static final String BLACKWHITE_COMIC_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/blackwhite_comic";
    public static final String COLORED_COMIC_EFFECT_NAME = "彩色漫画";
    public static final String COLORED_COMIC_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/colored_comic";
    public static final String BLACKWHITE_SKETCH_EFFECT_NAME = "黑白线描";
    public static final String BLACKWHITE_SKETCH_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/blackwhite_sketch";
    public static final String CAMERA_FOCUS_EFFECT_NAME = "变清晰";
    public static final String CAMERA_FOCUS_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/camera_focus_effect";
    public static final String CAMERA_GRID_EFFECT_NAME = "相机网格";
    public static final String CAMERA_GRID_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/camera_grid";
    public static final String DV_RECORDING_EFFECT_NAME = "DV录制框";
    public static final String DV_RECORDING_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/dv_recording_effect";
    public static final String TV_ON_EFFECT_NAME = "电视开机";
    public static final String TV_ON_EFFECT = Environment.getExternalStorageDirectory().getPath() + "/effects/tv_on_effect";
    /**
     * Short names paired with *_PATH directories. ZOOM_OUT_PATH points at the bounce_effect
     * folder, and ZOOM_IN_PATH is the same folder as BOUNCE_DOWN_EFFECT.
     */
    public static final String JITTER_ROTATE = "抖动";
    public static final String JITTER_ROTATE_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/jitter_effect";
    public static final String SWIRL_ROTATE = "漩涡";
    public static final String SWIRL_ROTATE_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/swirl_rotate_v2";
    public static final String ZOOM_OUT = "拉进";
    public static final String ZOOM_OUT_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/bounce_effect";
    public static final String ZOOM_IN = "推远";
    public static final String ZOOM_IN_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/bounce_down_effect";
    /**
     * Blur and soul exit entries follow the short-name plus *_PATH layout of the group above.
     */
    public static final String BLUR_EXIT = "高斯模糊";
    public static final String BLUR_EXIT_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/gaussian_blur";
    public static final String SOUL_EXIT = "灵魂出窍";
    public static final String SOUL_EXIT_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/soul_effect";
    /**
     * Screen open and close entries for both axes, each with its own directory, followed by a
     * single erase entry.
     */
    public static final String VERTICAL_OPEN_SCREEN = "上下开屏";
    public static final String VERTICAL_OPEN_SCREEN_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/vertical_open_screen";
    public static final String HORIZONTAL_OPEN_SCREEN = "左右开屏";
    public static final String HORIZONTAL_OPEN_SCREEN_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/horizontal_open_screen";
    public static final String VERTICAL_CLOSE_SCREEN = "上下关屏";
    public static final String VERTICAL_CLOSE_SCREEN_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/vertical_close_screen";
    public static final String HORIZONTAL_CLOSE_SCREEN = "左右关屏";
    public static final String HORIZONTAL_CLOSE_SCREEN_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/horizontal_close_screen";
    public static final String ERASE_RIGHT_ENTER = "向右擦除";
    public static final String ERASE_RIGHT_ENTER_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/erase_right_enter";
    /**
     * Directory paired with the CHROMA_KEY name. create itself picks ChromaKeyEffect by the name
     * alone, so this path matters only to whatever reads it from the options.
     */
    public static final String CHROMA_KEY_PATH = Environment.getExternalStorageDirectory().getPath() + "/effects/chroma_key";

    /**
     * Creates an effect.
     *
     * @return HVEEffect, or null if opts is null
     */
    public static HVEEffect create(HVEEffect.Options opts) {
        // A missing request is the one case that yields null instead of an exception. Callers must
        // therefore check the result for null, while unrecognised formats surface as
        // IllegalArgumentException.
        if (opts == null) {
            SmartLog.e(TAG, "create opts is null");
            return null;
        }

        // custom filters are named "CustomFilter" followed by a separator marker
        if (opts.getEffectName().contains("#@$%{}#@$%")
            && opts.getEffectName().substring(0, 12).equals(CUSTOM_FILTER)) {
            // The marker may appear anywhere in the name, but the prefix must sit at the very
            // start. For example, "CustomFilter#@$%{}#@$%warm" contains the marker and its first
            // 12 characters equal CUSTOM_FILTER, so it returns here. "MyCustomFilter#@$%{}#@$%"
            // fails the prefix test and goes on to the switch. Because this test runs first, a
            // custom filter never reaches the switch or the path checks.
            return new ColorFilterEffect(opts);
        }

        // Java's string switch uses equals, so matching is exact and case-sensitive. Each case
        // returns straight away, so there is no fall-through and at most one class is built per
        // call.
        switch (opts.getEffectName()) {
            case EFFECT_COLORADJUST:
                // Each built-in case hands the whole options object to its constructor. The effect
                // path is not examined here, so a request with one of these names but any path
                // still gets the named class.
                return new ColorAdjustEffect(opts);
            case EFFECT_ZOOM_TRANSITION:
                return new ZoomTransitionEffect(opts);
            case EFFECT_ROTATE_TRANSITION:
                return new RotateTransitionEffect(opts);
            case EFFECT_TRANSITION:
                return new SimpleTransitionEffect(opts);
            case MASK_SEMIPLANEMASK:
                return new SemiplaneMaskEffect(opts);
            case MASK_MASKEFFECT:
                return new MaskEffect(opts);
            case MASK_STIPEFFECT:
                return new StripMaskEffect(opts);
            case MASK_RECTANGLE:
                return new RectangleMaskEffect(opts);
            case EFFECT_SEGMENTATION:
                return new SegmentationEffect(opts);
            case CHROMA_KEY:
                return new ChromaKeyEffect(opts);
            default:
                // Reached for every name not listed above. The path is checked for the combined
                // format before the scriptable one, so a path that satisfied both tests would
                // produce a CombinedEffect. Swapping these two checks would change which class
                // such a path gets.
                if (EffectFormatDiscriminator.isCombinedEffect(opts.getEffectPath())) {
                    return new CombinedEffect(opts);
                }
                if (EffectFormatDiscriminator.isScriptableEffect(opts.getEffectPath())) {
                    return new ScriptableEffect(opts);
                }
                // Both name and path go into the log before throwing, because a failure here can
                // come from an unknown name paired with a path in neither recognised format.
                SmartLog.e(TAG, "name:[" + opts.getEffectName() + "]path=[" + opts.getEffectPath() + "]");
                // An unchecked exception, so callers are not forced by the compiler to handle it.
                // It is the only outcome once the name matches no built-in key and the path passes
                // neither format check.
                throw new IllegalArgumentException("Unrecognized effect format");
        }
    }
}
