/*
 * Builds the dialog's view from a radio group of reasons and two buttons. Submit is enabled only
 * while some reason is checked. Submitting shows a short toast and closes the dialog; cancel only
 * closes it.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;

/**
 * Dialog for reporting a community video: the user picks a reason and submits, or cancels.
 */
public class InformFragment extends DialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_inform, container, false);
        RadioGroup reasons = view.findViewById(R.id.inform_reasons);
        View submit = view.findViewById(R.id.inform_submit);
        // Starts disabled because no reason is checked when the view is created.
        submit.setEnabled(false);
        // checkedId is NO_ID when the group is cleared, which disables submit again.
        reasons.setOnCheckedChangeListener((group, checkedId) -> submit.setEnabled(checkedId != View.NO_ID));
        submit.setOnClickListener(new OnClickRepeatedListener(v -> {
            Toast.makeText(requireContext(), R.string.inform_done, Toast.LENGTH_SHORT).show();
            dismiss();
        }));
        view.findViewById(R.id.inform_cancel).setOnClickListener(new OnClickRepeatedListener(v -> dismiss()));
        return view;
    }
}
