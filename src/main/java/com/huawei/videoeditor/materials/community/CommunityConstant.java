/*
 * Integer codes for community videos: category codes run from 100 to 111 and video type codes from
 * 0 to 4, with no logic attached.
 */
package com.huawei.videoeditor.materials.community;

/**
* 社区视频分类与类型
*
*/
public class CommunityConstant {

    /**
     * 热门
     */
    public static final int VIDEO_CATEGORY_HOT = 100;

    /**
     * 迎春节
     */
    public static final int VIDEO_CATEGORY_SPRING = 101;

    public static final int VIDEO_CATEGORY_HILARIOUS = 102;

    /**
     * Category codes are consecutive from 100, so the first unused category code is 112.
     */
    public static final int VIDEO_CATEGORY_FOOD = 103;

    /**
     * 游戏
     */
    public static final int VIDEO_CATEGORY_GAME = 104;

    /**
     * 动漫
     */
    public static final int VIDEO_CATEGORY_CARTOONS = 105;

    /**
     * 时尚
     */
    public static final int VIDEO_CATEGORY_FASHION = 106;

    /**
     * 生活
     */
    public static final int VIDEO_CATEGORY_LIFE = 107;

    /**
     * 电影
     */
    public static final int VIDEO_CATEGORY_MOVIE = 108;

    public static final int VIDEO_CATEGORY_RELAY = 109;

    /**
     * The category test code 110 and the type test code 4 below sit in separate ranges, so a
     * category value never equals a type value.
     */
    public static final int VIDEO_CATEGORY_TEST = 110;

    /**
     * 学习模板
     */
    public static final int VIDEO_CATEGORY_STUDY = 111;

    /**
     * 普通视频
     */
    public static final int VIDEO_TYPE_NORMAL = 0;

    /**
     * 模板
     */
    public static final int VIDEO_TYPE_TEMPLATE = 1;

    /**
     * 接力模板
     */
    public static final int VIDEO_TYPE_TEMPLATE_RELAY = 2;

    /**
     * 元素
     */
    public static final int VIDEO_TYPE_ELEMENT = 3;

    public static final int VIDEO_TYPE_TEST = 4;

}
