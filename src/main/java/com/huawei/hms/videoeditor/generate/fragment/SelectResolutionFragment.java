/*
 * Shows a bottom-sheet dialog listing the export resolutions the encoder supports and returns the
 * choice through a listener. The list always starts with 720p. It then adds 1080p, 2K and 4K only
 * while the editor's encode range allows both their width and height. Because the thresholds rise
 * in both dimensions, a tier that fails means every higher tier also fails. The list is therefore
 * always a prefix, and a list position equals the resolution index the settings screen switches
 * on. The confirm button passes the adapter's selected text and position to the listener, then
 * closes the dialog.
 */
package com.huawei.hms.videoeditor.generate.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.apk.support.BaseDialogFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hms.videoeditor.generate.R;
import com.huawei.hms.videoeditor.generate.adapter.ExportSettingAdapter;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.generate.listener.OnItemSelectListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.sdk.HuaweiVideoEditor;
import com.huawei.hms.videoeditor.sdk.bean.HVEEncodeRange;

import java.util.ArrayList;
import java.util.List;

public class SelectResolutionFragment extends BaseDialogFragment {
    public static final String TAG = "SelectResolutionFragment";

    public RecyclerView rv;

    public ImageView button;

    public OnItemSelectListener onItemSelectListener;

    /**
     * The listener is supplied only through this constructor and may be null, in which case
     * confirm just dismisses.
     */
    public SelectResolutionFragment(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select_resolution, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The content view gets a fixed height of 213 dp, converted to pixels.
        params.height = SizeUtils.dp2Px(getContext(), 213);
        view.setLayoutParams(params);
        Bundle bundle = getArguments();
        // The caller's earlier index, -1 when none was picked, is passed to the adapter as the
        // initial selection.
        int temp = bundle.getInt("pResolution");

        List<String> list = new ArrayList<>();
        HVEEncodeRange hveEncodeRange = HuaweiVideoEditor.getEncodeRange();
        // With no usable encode range these maximums stay at Integer.MAX_VALUE, so all four
        // options are listed.
        int maxWidth = Integer.MAX_VALUE;
        int maxHeight = Integer.MAX_VALUE;
        // Both upper bounds must be present and be Integer values before they replace the
        // defaults.
        if (hveEncodeRange != null && hveEncodeRange.getWidthRange() != null
            && hveEncodeRange.getHeightRange() != null && hveEncodeRange.getWidthRange().getUpper() instanceof Integer
            && hveEncodeRange.getHeightRange().getUpper() instanceof Integer) {
            maxWidth = hveEncodeRange.getWidthRange().getUpper();
            maxHeight = hveEncodeRange.getHeightRange().getUpper();
        }

        //720p始终可选，不进行压盖
        list.add(getResources().getString(R.string.px_720));
        // Each tier needs both dimensions. For example, a range up to 2560x1200 passes 1080 but
        // fails 2K, since 1200 < 1600, and so also fails 4K; the list becomes 720, 1080.
        if (maxWidth >= 1920 && maxHeight >= 1080) {
            list.add(getResources().getString(R.string.px_1080));
        }
        if (maxWidth >= 2560 && maxHeight >= 1600) {
            list.add(getResources().getString(R.string.px_2K));
        }
        if (maxWidth >= 3840 && maxHeight >= 2160) {
            list.add(getResources().getString(R.string.px_4K));
        }

        ExportSettingAdapter adapter = new ExportSettingAdapter(getContext(), list, 1, temp);
        rv = view.findViewById(R.id.rv);
        // Options are laid out in a two-column grid.
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rv.setAdapter(adapter);


        button = view.findViewById(R.id.certain);
        // On confirm, the adapter's current text and position are reported, and the dialog is
        // dismissed whether or not a listener was set.
        button.setOnClickListener(new OnClickRepeatedListener(view1 -> {
            if (onItemSelectListener != null){
                onItemSelectListener.onItemSelected(adapter.getSelectedText(), adapter.getSelectedPos());
            }
            dismiss();
        }));
        // The inflated view becomes the content of a Material bottom-sheet dialog, which is
        // returned in place of a plain Dialog.
        BottomSheetDialog dialog = new BottomSheetDialog(getContext());
        dialog.setContentView(view);
        return dialog;
    }

}
