/*
 * Shared key, result code and pick limit for selection results.
 */
package com.huawei.hms.videoeditor.generate.bean;

public class Constant {
    public static final String EXTRA_SELECT_RESULT = "select_result";
    public static final int RESULT_CODE = 200;
    public static final int MAX_PICK_NUM = 300;
}
