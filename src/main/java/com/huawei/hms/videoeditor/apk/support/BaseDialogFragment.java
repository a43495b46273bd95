package com.huawei.hms.videoeditor.apk.support;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The Material bottom sheet dialog fragment under the name its callers use.
 */
public class BaseDialogFragment extends BottomSheetDialogFragment {
}
