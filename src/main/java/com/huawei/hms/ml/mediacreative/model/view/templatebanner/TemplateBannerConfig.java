/*
 * Constants that configure the template banner: the auto-play and scroll switches, the indicator
 * style codes 1 to 5, the timing values, the title settings and the indicator position codes 5 to
 * 7.
 */
package com.huawei.hms.ml.mediacreative.model.view.templatebanner;

public class TemplateBannerConfig {
    public static final boolean IS_FIND_AUTO_PLAY = true;//是否自动轮播
    public static final boolean IS_FIND_SCROLL = true; //是否使用正常滚动方式
    public static final int FIND_NUM_INDICATOR = 2;//指示器，数字
    public static final int FIND_NUM_INDICATOR_TITLE = 3;//指示器，数字+标题
    public static final int FIND_CIRCLE_INDICATOR = 1;//指示器，圆点
    public static final int FIND_CIRCLE_INDICATOR_TITLE = 4;//指示器，标题+圆点
    public static final int FIND_CIRCLE_INDICATOR_TITLE_INSIDE = 5; //指示器在标题内部，标题+圆点
    public static final int FIND_TIME = 2000;//轮播时间
    public static final int FIND_DURATION = 800;//翻页动画时长

    public static final int FIND_TITLE_BACKGROUND = -1;
    public static final int FIND_TITLE_HEIGHT = -1;
    public static final int FIND_TITLE_TEXT_COLOR = -1;
    public static final int FIND_TITLE_TEXT_SIZE = -1;

    /**
     * The position codes share number 5 with FIND_CIRCLE_INDICATOR_TITLE_INSIDE, so a value must
     * only be compared within its own group (style or position).
     */
    public static final int FIND_LEFT = 5; //指示器左边
    public static final int FIND_CENTER = 6; //指示器居中
    public static final int FIND_RIGHT = 7; //指示器右边

    public static final int FIND_PADDING_SIZE = 5;

}
