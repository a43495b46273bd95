package com.huawei.hms.ml.mediacreative.utils;

import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;

/**
 * Toasts of the feedback screen (the app's toast wrapper).
 */
public class ToastSuggestion extends ToastWrapper {
}
