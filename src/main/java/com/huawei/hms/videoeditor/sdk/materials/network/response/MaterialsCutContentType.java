/*
 * Defines the int codes for material kinds and turns a code into a localized title read from
 * string resources through the library's application context. getTypeName maps each code from 1 to
 * 14 to its own resource. CATEGORY (101) and any other code get an empty string.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.response;

import com.huawei.hms.videoeditor.HVEEditorLibraryApplication;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;
import com.huawei.videoeditor.R;

@KeepOriginal
public class MaterialsCutContentType {
    /**
     * Long video material
     */
    public static final int VIDEO_LONG = 1;

    /**
     * An effect material
     */
    public static final int EFFECT = 2;

    /**
     * Filter material
     */
    public static final int FILTER = 3;

    /**
     * Sticker material
     */
    public static final int STICKER = 4;

    /**
     * Short video material
     */
    public static final int VIDEO_SHORT = 5;

    /**
     * Text font
     */
    public static final int TEXT_FONT = 6;

    /**
     * Text flower style
     */
    public static final int TEXT_FLOWER = 7;

    /**
     * Text bubble style
     */
    public static final int TEXT_BUBBLE = 8;

    /**
     * Text animation style
     */
    public static final int TEXT_ANIMATION = 9;

    /**
     * canvas blur style
     */
    public static final int CANVAS = 10;

    /**
     * Background music
     */
    public static final int AUDIO_MUSIC = 11;

    /**
     * Sound effect
     */
    public static final int AUDIO_EFFECT = 12;

    /**
     * Template material
     */
    public static final int TEMPLATE = 13;

    public static final int AI_FILTER = 14;

    /**
     * Directory type
     */
    public static final int CATEGORY = 101;

    /**
     * Obtain the title based on the type.
     *
     * @param type type
     * @return title, or an empty string for an unknown type
     */
    public static String getTypeName(int type) {
        // Each case returns at once, so there is no fall-through; codes without a case, such as 0
        // or CATEGORY (101), leave the switch.
        switch (type) {
            case VIDEO_LONG:
                // For example getTypeName(3) matches FILTER and returns the text of
                // R.string.filter.
                return getString(R.string.video_long);
            case EFFECT:
                return getString(R.string.effect);
            case FILTER:
                return getString(R.string.filter);
            case STICKER:
                return getString(R.string.sticker);
            case VIDEO_SHORT:
                return getString(R.string.video_short);
            case TEXT_FONT:
                return getString(R.string.text_font);
            case TEXT_FLOWER:
                return getString(R.string.text_flower);
            case TEXT_BUBBLE:
                return getString(R.string.text_bubble);
            case TEXT_ANIMATION:
                return getString(R.string.text_animation);
            case CANVAS:
                return getString(R.string.canvas);
            case AUDIO_MUSIC:
                return getString(R.string.audio_music);
            case AUDIO_EFFECT:
                return getString(R.string.audio_effect);
            case TEMPLATE:
                return getString(R.string.template);
            case AI_FILTER:
                return getString(R.string.ai_filter);
        }
        // An unknown code yields an empty string rather than null, so the result can be shown or
        // concatenated without a null check.
        return "";
    }

    /**
     * Resolves a string resource through HVEEditorLibraryApplication.getContext(), so that context
     * must be available before getTypeName is first called; nothing is cached, and each call reads
     * the resource again.
     */
    public static String getString(int id) {
        return HVEEditorLibraryApplication.getContext().getResources().getString(id);
    }
}
