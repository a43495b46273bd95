/*
 * Shows the mask shapes (none, linear, mirror, rectangle), an inverse checkbox and a confirm
 * button, all driving the activity-scoped MaskEffectViewModel. onResume gets the view model,
 * observes its asset and records the asset's first existing mask effect as the one to restore.
 * Picking a shape sets the shape class on the view model. onBackPressed keeps the current mask
 * after confirm; otherwise it re-attaches the recorded effect or removes the current one.
 * AssetObserver keeps the highlighted list position matched to the asset's first mask effect: 1
 * for SemiplaneMaskEffect, 2 for StripMaskEffect, 3 for RectangleMaskEffect, 0 when there is none.
 */
package com.huawei.hms.videoeditor.ui.mediaeditor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.videoeditor.sdk.asset.HVEAsset;
import com.huawei.hms.videoeditor.sdk.effect.HVEEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.RectangleMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.SemiplaneMaskEffect;
import com.huawei.hms.videoeditor.sdk.effect.impl.StripMaskEffect;
import com.huawei.hms.videoeditor.sdk.util.SmartLog;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BackFragment;
import com.huawei.hms.videoeditor.ui.common.adapter.MaskEffectAdapter;
import com.huawei.hms.videoeditor.ui.common.adapter.SelectAdapter;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.MaskEffectViewModel;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.LineMask;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.ParallelMask;
import com.huawei.hms.videoeditor.ui.mediaeditor.preview.view.RoundRectMask;

import java.util.ArrayList;
import java.util.List;

public class MaskEffectFragment extends BackFragment {
    public MaskEffectAdapter maskEffectAdapter;

    /**
     * When true, onResume asks the view model to load the main asset through getMainAsset before
     * reading masks.
     */
    public boolean isMain = true;
    /**
     * Set only by the confirm button; onBackPressed uses it to choose between keeping and
     * restoring the mask.
     */
    public boolean isCertainFlag = false;

    public MaskEffectViewModel viewModel;
    public View rootView;
    public RecyclerView recyclerView;
    public CheckBox reversing;
    public List<Item> data;

    /**
     * Held as a field so that the same observer instance is registered on every resume.
     */
    private final AssetObserver assetObserver = new AssetObserver();

    public MaskEffectFragment(boolean isMain) {
        this.isMain = isMain;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_maskeffect, container, false);
        // Panel height is 30.5% of the screen height.
        rootView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(SizeUtils.screenHeight(mActivity) * 0.305F)));
        TextView mTitleTv = rootView.findViewById(R.id.tv_title);
        mTitleTv.setText(getString(R.string.mask));

        recyclerView = rootView.findViewById(R.id.recycleview);
        reversing = rootView.findViewById(R.id.reversing);
        reversing.setText(getString(R.string.reversal));
        reversing.setVisibility(View.VISIBLE);

        data = new ArrayList<>();

        // This order fixes the positions used by the click switch, onResume and AssetObserver: 0
        // none, 1 linear, 2 mirror, 3 rectangle.
        data.add(new MaskEffectFragment.Item(R.drawable.ic_no_frame, getString(R.string.none)));
        data.add(new MaskEffectFragment.Item(R.drawable.ico_mask_line, getString(R.string.linear)));
        data.add(new MaskEffectFragment.Item(R.drawable.ico_mask_jingmian, getString(R.string.mirror)));
        data.add(new MaskEffectFragment.Item(R.drawable.ico_mask_rect, getString(R.string.rectangle)));

        maskEffectAdapter = new MaskEffectAdapter(getContext(), data);
        recyclerView.setAdapter(maskEffectAdapter);
        // Position 0, or any unexpected position, sets a null shape class. viewModel is assigned
        // only in onResume, so clicks depend on that having run.
        maskEffectAdapter.setOnItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object data, int position) {
                switch (position) {
                    case 1:
                        viewModel.setShapeClass(LineMask.class);
                        SmartLog.i("==>","onItemClick");
                        break;
                    case 2:
                        viewModel.setShapeClass(ParallelMask.class);
                        break;
                    case 3:
                        viewModel.setShapeClass(RoundRectMask.class);
                        break;
                    default:
                        viewModel.setShapeClass(null);
                        break;
                }
            }
        });
        reversing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                viewModel.setIsInverse(isChecked);
            }
        });
        // The flag is set before the back press so that onBackPressed keeps the edit instead of
        // restoring.
        rootView.findViewById(R.id.Iv_certain).setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCertainFlag = true;
                getActivity().onBackPressed();
            }
        }));
        return rootView;
    }

    @Override
    public boolean onBackPressed() {
        // 如果点击确定获取当前参数，点击取消还原

        if (viewModel != null) {
            // On cancel, if the asset had no mask on entry, the current mask is removed. Otherwise
            // the recorded first effect is appended as the unique MASK effect, replacing whatever
            // the user chose. refresh then runs in both the confirm and the cancel case.
            if (!isCertainFlag) {
                if (viewModel.getFirstEffect() == null) {
                    viewModel.removeCurrentEffect();
                } else {
                    viewModel.getHveVideoAsset().getValue().appendEffectUniqueOfType(viewModel.getFirstEffect(), HVEEffect.HVEEffectType.MASK);
                }
            }
            viewModel.refresh();
        }
        super.onBackPressed();
        return false;
    }

    /**
     * The view model is fetched here on every resume, not in onCreateView. isShow is posted true,
     * and the observer is tied to the view lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ViewModelProvider.AndroidViewModelFactory mFactory = new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication());
        viewModel = new ViewModelProvider(requireActivity(), mFactory).get(MaskEffectViewModel.class);
        viewModel.getIsShow().postValue(true);
        viewModel.getHveVideoAsset().observe(getViewLifecycleOwner(), assetObserver);
        if (isMain) {
            viewModel.getMainAsset();
        }
        // With no asset, the first effect is left unchanged from any earlier state.
        if (viewModel.getHveVideoAsset().getValue() == null) {
            return;
        }
        List<HVEEffect> hveEffects = viewModel.getHveVideoAsset().getValue().getEffectsWithType(HVEEffect.HVEEffectType.MASK);
        // No existing mask means cancel will remove any mask the user adds.
        if (hveEffects.isEmpty()) {
            viewModel.setFirstEffect(null);
            return;
        }
        // Only the first mask effect is considered. A mask of any other class leaves the shape,
        // the recorded effect and the list position untouched.
        HVEEffect hveEffect = hveEffects.get(0);
        if (hveEffect == null) {
            viewModel.setShapeClass(null);
            viewModel.setFirstEffect(null);
            maskEffectAdapter.setPosition(0);
        } else if (hveEffect instanceof SemiplaneMaskEffect) {
            viewModel.setShapeClass(LineMask.class);
            viewModel.setFirstEffect(hveEffect);
            maskEffectAdapter.setPosition(1);
            SmartLog.i("==>","onResume");
        } else if (hveEffect instanceof StripMaskEffect) {
            viewModel.setShapeClass(ParallelMask.class);
            viewModel.setFirstEffect(hveEffect);
            maskEffectAdapter.setPosition(2);
        } else if (hveEffect instanceof RectangleMaskEffect) {
            viewModel.setShapeClass(RoundRectMask.class);
            viewModel.setFirstEffect(hveEffect);
            maskEffectAdapter.setPosition(3);
        }
    }

    /**
     * Mirrors the asset's first mask effect in the list highlight after each change. An
     * unrecognised mask class leaves the highlight as it is.
     */
    private class AssetObserver implements Observer<HVEAsset> {

        @Override
        public void onChanged(HVEAsset hveAsset) {
            List<HVEEffect> hveEffects = hveAsset.getEffectsWithType(HVEEffect.HVEEffectType.MASK);
            if (hveEffects.isEmpty()) {
                maskEffectAdapter.setPosition(0);
                maskEffectAdapter.notifyDataSetChanged();
                return;
            }
            HVEEffect hveEffect = hveEffects.get(0);
            if (hveEffect == null) {
                maskEffectAdapter.setPosition(0);
                maskEffectAdapter.notifyDataSetChanged();
            } else if (hveEffect instanceof SemiplaneMaskEffect) {
                maskEffectAdapter.setPosition(1);
                maskEffectAdapter.notifyDataSetChanged();
            } else if (hveEffect instanceof StripMaskEffect) {
                maskEffectAdapter.setPosition(2);
                maskEffectAdapter.notifyDataSetChanged();
            } else if (hveEffect instanceof RectangleMaskEffect) {
                maskEffectAdapter.setPosition(3);
                maskEffectAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Posts isShow false so that observers of the view model know the mask panel is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewModel != null) {
            viewModel.getIsShow().postValue(false);
        }
    }

    /**
     * Icon resource and label for one row of the mask list.
     */
    public static class Item {
        @DrawableRes
        public int icoId;
        public String name;

        public Item(@DrawableRes int icoId, String name) {
            this.icoId = icoId;
            this.name = name;
        }
    }
}
