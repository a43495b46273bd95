package com.huawei.hms.videoeditor.apk.support;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Material's bottom sheet dialog fragment.
 */
public class BaseDialogFragment extends BottomSheetDialogFragment {
}
