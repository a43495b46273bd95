package com.huawei.hms.videoeditor.apk.support;

import android.content.Context;

/**
 * Material's bottom sheet dialog.
 */
public class BottomSheetDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {
    public BottomSheetDialog(Context context) {
        super(context);
    }
}
