/*
 * String keys for counting data; each constant holds a key name, and COUNT_DISPLAY_URI's key is
 * "countUri", not "countDisplayUri".
 */
package com.huawei.videoeditor.materials.community;

/**
* 统计常量
*/
public class CountConstant {
    public static final String COUNT_NAME = "countName";
    public static final String COUNT_PATH = "countPath";
    public static final String COUNT_OPEN_ID = "countOpenId";
    public static final String COUNT_UNION_ID = "countUnionId";
    public static final String COUNT_DISPLAY_URI = "countUri";
}
