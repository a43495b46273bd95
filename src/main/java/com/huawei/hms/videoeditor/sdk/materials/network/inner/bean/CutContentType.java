/*
 * Integer codes for the kinds of editor material content: long and short effect videos, effects,
 * filters, stickers, text fonts, flower text, bubbles and animations, canvas, music, sound effects
 * and templates. The codes run from 1 to 13 with no gaps.
 */
package com.huawei.hms.videoeditor.sdk.materials.network.inner.bean;

/**
 * Holds only static int constants. Each code here is distinct, so a new kind needs a number that
 * is not already taken.
 */
public class CutContentType {
    /**
     * 特效长视频
     */
    public static final int VIDEO_LONG = 1;
    /**
     * 特效
     */
    public static final int EFFECT = 2;
    /**
     * 滤镜
     */
    public static final int FILTER = 3;
    /**
     * 贴纸
     */
    public static final int STICKER = 4;
    /**
     * 特效短视频
     */
    public static final int VIDEO_SHORT = 5;
    /**
     * 文字字体
     */
    public static final int TEXT_FONT = 6;
    /**
     * 文字花字
     */
    public static final int TEXT_FLOWER = 7;
    /**
     * 文字气泡
     */
    public static final int TEXT_BUBBLE = 8;
    /**
     * 文字动画
     */
    public static final int TEXT_ANIMATION = 9;
    /**
     * 画布
     */
    public static final int CANVAS = 10;
    /**
     * 音乐
     */
    public static final int AUDIO_MUSIC = 11;
    /**
     * 音效
     */
    public static final int AUDIO_EFFECT = 12;
    /**
     * 模板
     */
    public static final int TEMPLATE = 13;
}
