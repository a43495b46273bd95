/*
 * Defines integer codes for editor view states and operations, grouped by numeric range rather
 * than by name. Single-digit values are top-level categories, three-digit values are sub-states,
 * and four-digit values mostly form operation blocks that each open on a round base such as 1000
 * or 5000. The codes are plain ints, so they are told apart only by value. No two constants here
 * share a value, which a switch using several of them as case labels requires.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.trackview.bean;

/**
 * VIEW NUM
 *
 */
public class MainViewState {
    /**
     * The default state is 0. The other top-level categories are 1, 2 and 4 to 7, and no constant
     * takes 3.
     */
    public static final int NORMAL_STATE = 0;

    public static final int EDIT_VIDEO_STATE = 1;

    /**
     * Video sub-states run from 101 to 118, and their hundreds digit matches the video category
     * value 1.
     */
    public static final int EDIT_VIDEO_STATE_SPLIT = 101;

    public static final int EDIT_VIDEO_STATE_DELETE = 102;

    public static final int EDIT_VIDEO_STATE_VOLUME = 103;

    public static final int EDIT_VIDEO_STATE_PROPORTION = 104;

    public static final int EDIT_VIDEO_STATE_SPEED = 105;

    public static final int EDIT_VIDEO_STATE_CANVAS = 106;

    public static final int EDIT_VIDEO_STATE_ROTATION = 107;

    public static final int EDIT_VIDEO_STATE_TAILORING = 108;

    public static final int EDIT_VIDEO_STATE_ANIMATION = 109;

    public static final int EDIT_VIDEO_STATE_INVERTED = 110;

    public static final int EDIT_VIDEO_STATE_MASK = 111;

    public static final int EDIT_VIDEO_STATE_MIRROR = 112;

    public static final int EDIT_VIDEO_STATE_COPY = 113;

    public static final int EDIT_VIDEO_STATE_REPLACE = 114;

    public static final int EDIT_VIDEO_STATE_FREEZE = 115;

    public static final int EDIT_VIDEO_STATE_CUTOUT = 116;

    public static final int EDIT_VIDEO_STATE_BEEF_UP = 117;

    /**
     * Despite its OPERATION name, this value of 118 lies in the video sub-state range, not among
     * the 1000-series video operations.
     */
    public static final int EDIT_VIDEO_OPERATION_COLOR_CUT = 118;

    /**
     * The text category is 6 while its sub-states use the 200 range, so here the hundreds digit
     * does not give the category. The same holds for special effects (2 with 3xx) and audio (7
     * with 6xx), while filter (4) and PIP (5) match their ranges.
     */
    public static final int EDIT_TEXT_STATE = 6;

    public static final int EDIT_TEXT_STATE_ADD = 201;

    public static final int EDIT_TEXT_STATE_ADDSTICKER = 202;

    public static final int EDIT_TEXT_STATE_RECOGNITION = 203;

    /**
     * Jumping to 206 leaves 204 and 205 unassigned in the text sub-state range.
     */
    public static final int EDIT_TEXT_STATE_ADD_FOR_COVER = 206;

    /**
     * At 2006 this value follows the text operations 2001 to 2005, so it belongs to the 2000 block
     * rather than the 200 sub-state block.
     */
    public static final int EDIT_TEXT_BATCH   = 2006;

    public static final int EDIT_SPECIAL_STATE = 2;

    public static final int EDIT_SPECIAL_STATE_ADD = 301;

    public static final int EDIT_SPECIAL_STATE_MASIC = 302;

    public static final int EDIT_FILTER_STATE = 4;

    public static final int EDIT_FILTER_STATE_ADD = 401;

    public static final int EDIT_FILTER_STATE_ADJUST = 402;

    public static final int EDIT_FILTER_STATE_STYLEMOVE = 403;

    public static final int EDIT_PIP_STATE = 5;

    public static final int EDIT_PIP_STATE_ADD = 501;

    /**
     * Each operation block starts at a base ending in 000 and numbers its entries upward from base
     * plus 1. The video block runs to 1017.
     */
    public static final int EDIT_VIDEO_OPERATION = 1000;

    public static final int EDIT_VIDEO_OPERATION_SPLIT = 1001;

    public static final int EDIT_VIDEO_OPERATION_DELETE = 1002;

    public static final int EDIT_VIDEO_OPERATION_VOLUME = 1003;

    public static final int EDIT_VIDEO_OPERATION_SPEED = 1004;

    public static final int EDIT_VIDEO_OPERATION_CANVAS = 1005;

    public static final int EDIT_VIDEO_OPERATION_ROTATION = 1006;

    public static final int EDIT_VIDEO_OPERATION_TAILORING = 1007;

    public static final int EDIT_VIDEO_OPERATION_ANIMATION = 1008;

    public static final int EDIT_VIDEO_OPERATION_INVERTED = 1009;

    public static final int EDIT_VIDEO_OPERATION_MASK = 1010;

    public static final int EDIT_VIDEO_OPERATION_MIRROR = 1011;

    public static final int EDIT_VIDEO_OPERATION_COPY = 1012;

    public static final int EDIT_VIDEO_OPERATION_REPLACE = 1013;

    public static final int EDIT_VIDEO_OPERATION_FREEZE = 1014;

    public static final int EDIT_VIDEO_PICTER_FREEZE = 1015;

    public static final int EDIT_VIDEO_OPERATION_CUTOUT = 1016;

    public static final int EDIT_VIDEO_OPERATION_BEEF_UP = 1017;

    public static final int EDIT_TEXT_OPERATION = 2000;

    public static final int EDIT_TEXT_OPERATION_SPLIT = 2001;

    public static final int EDIT_TEXT_OPERATION_EDIT = 2002;

    public static final int EDIT_TEXT_OPERATION_COPY = 2003;

    public static final int EDIT_TEXT_OPERATION_DELETE = 2004;

    public static final int EDIT_TEXT_OPERATION_READ = 2005;

    public static final int EDIT_SPECIAL_OPERATION = 3000;

    public static final int EDIT_SPECIAL_OPERATION_REPLACE = 3001;

    public static final int EDIT_SPECIAL_OPERATION_COPY = 3002;

    public static final int EDIT_SPECIAL_OPERATION_OBJECT = 3003;

    public static final int EDIT_SPECIAL_OPERATION_DELETE = 3004;


    public static final int EDIT_FILTER_OPERATION = 4000;

    public static final int EDIT_FILTER_OPERATION_REPLACE = 4001;

    public static final int EDIT_FILTER_OPERATION_COPY = 4002;

    public static final int EDIT_FILTER_OPERATION_OBJECT = 4003;

    public static final int EDIT_FILTER_OPERATION_DELETE = 4004;



    public static final int EDIT_PIP_OPERATION = 5000;

    public static final int EDIT_PIP_OPERATION_SPLIT = 5001;

    public static final int EDIT_PIP_OPERATION_DELETE = 5002;

    public static final int EDIT_PIP_OPERATION_MIX = 5003;

    public static final int EDIT_PIP_OPERATION_TRANSPARENCY = 5004;



    public static final int EDIT_PIP_OPERATION_MASK = 5005;



    public static final int EDIT_PIP_OPERATION_ANIMATION = 5006;

    public static final int EDIT_PIP_OPERATION_ROTATION = 5007;

    public static final int EDIT_PIP_OPERATION_MIRROR = 5008;


    public static final int EDIT_PIP_OPERATION_REPLACE = 5009;

    public static final int EDIT_PIP_OPERATION_COPY = 5010;

    public static final int EDIT_PIP_OPERATION_INVERTED = 5011;

    public static final int EDIT_PIP_OPERATION_VOLUME = 5012;

    public static final int EDIT_PIP_OPERATION_CUTOUT = 5013;

    public static final int EDIT_PIP_OPERATION_BEEF_UP = 5014;


    /**
     * Audio's category value 7 stands apart from its sub-states, which run from 601 to 606.
     */
    public static final int EDIT_AUDIO_STATE = 7;

    public static final int EDIT_AUDIO_STATE_MUSIC = 601;

    public static final int EDIT_AUDIO_STATE_HWMUSIC = 602;

    public static final int EDIT_AUDIO_STATE_ACOUSTICS = 603;

    public static final int EDIT_AUDIO_STATE_RECORD = 604;

    public static final int EDIT_AUDIO_STATE_SYNTHESIS = 605;

    public static final int EDIT_AUDIO_STATE_EXTRACT = 606;

    /**
     * The audio block from 6000 to 6009 also holds constants whose names say STATE; by value they
     * sit among these operations.
     */
    public static final int EDIT_AUDIO_OPERATION = 6000;

    public static final int EDIT_AUDIO_STATE_SPLIT = 6001;

    public static final int EDIT_AUDIO_STATE_VOLUME = 6002;

    public static final int EDIT_AUDIO_STATE_FOOTPRINTING = 6003;

    public static final int EDIT_AUDIO_STATE_SPEED = 6004;

    public static final int EDIT_AUDIO_STATE_DELETE = 6005;

    public static final int EDIT_AUDIO_STATE_VOICE = 6006;

    public static final int EDIT_AUDIO_STATE_DESALINATION = 6007;

    public static final int EDIT_AUDIO_STATE_COPY = 6008;

    public static final int EDIT_AUDIO_FADE_IN_AND_OUT = 6009;


    /**
     * Sticker, AI and adjust have operation blocks at 7000, 8000 and 9000, with no matching
     * three-digit sub-state constants here.
     */
    public static final int EDIT_STICKER_OPERATION = 7000;

    public static final int EDIT_STICKER_OPERATION_SPLIT = 7001;

    public static final int EDIT_STICKER_OPERATION_ANIMATION = 7002;

    public static final int EDIT_STICKER_OPERATION_COPY = 7003;

    public static final int EDIT_STICKER_OPERATION_DELETE = 7004;

    public static final int EDIT_AI_OPERATION = 8000;

    public static final int EDIT_AI_OPERATION_EDIT = 8001;

    public static final int EDIT_AI_OPERATION_DELETE = 8002;

    public static final int EDIT_ADJUST_OPERATION = 9000;

    public static final int EDIT_ADJUST_OPERATION_REPLACE = 9001;

    public static final int EDIT_ADJUST_OPERATION_COPY = 9002;

    public static final int EDIT_ADJUST_OPERATION_OBJECT = 9003;

    public static final int EDIT_ADJUST_OPERATION_DELETE = 9004;

    /**
     * The values 1200, 1100 and 1300 fall between the video operation block (1000 to 1017) and the
     * text block at 2000, outside any group's numbering.
     */
    public static final int ADD_COVER_IMAGE_CODE = 1200;

    public static final int TRANSITION_PANEL = 1100;
    public static final int EDIT_VIDEO_STATE_MOVE = 1300;
}
