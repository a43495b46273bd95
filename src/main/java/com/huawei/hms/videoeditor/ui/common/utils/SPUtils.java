package com.huawei.hms.videoeditor.ui.common.utils;

import com.huawei.hms.ml.mediacreative.utils.SharedPreferencesUtils;

/**
 * The app's shared preferences helper under its short name.
 */
public class SPUtils extends SharedPreferencesUtils {
}
