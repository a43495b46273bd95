package com.huawei.hms.videoeditor.generate.fragment;

/**
 * The generate module's lazily loading fragment (data loaded when first shown).
 */
public abstract class LazyFragment extends com.huawei.hms.videoeditor.ui.common.LazyFragment {
}
