package com.huawei.hms.videoeditor.ui.common;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A panel fragment of the editor that is told of Back before its host closes it.
 */
public class BackFragment extends Fragment {
    protected FragmentActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = requireActivity();
    }

    /**
     * Called when Back closes this panel; true when the panel handled Back itself and should stay.
     */
    public boolean onBackPressed() {
        return false;
    }
}
