/*
 * Runs in one of two modes, chosen by the "position" argument. In template mode, it reads one
 * duration per editable element from the template JSON and sizes ModuleSelectManager to that
 * count. The user must pick exactly that many items through the shared MediaPickManager; each pick
 * then goes into its slot in order, and VideoModuleDetailActivity is started with the original
 * arguments and the slots. In replace mode, one duration comes from the earlier selection and one
 * pick is allowed. That pick overwrites the material at the position in the activity-scoped
 * ModuleEditViewModel, and the screen pops back. initObject uses views found in initView, so
 * initView has to run first.
 */
package com.huawei.hms.ml.mediacreative.model.fragment.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.VideoModuleDetailActivity;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.ml.mediacreative.model.utils.ModuleSelectManager;
import com.huawei.hms.ml.mediacreative.viewmodel.ModuleEditViewModel;
import com.huawei.hms.videoeditor.apk.support.EventDataFormatter;
import com.huawei.hms.videoeditor.sdk.store.file.bean.template.HVEEditableElement;
import com.huawei.hms.videoeditor.ui.common.BaseFragment;
import com.huawei.hms.videoeditor.ui.common.bean.MaterialData;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.PickPictureViewModel;
import com.huawei.hms.videoeditor.ui.mediapick.PickVideoViewModel;
import com.huawei.videoeditor.materials.template.response.TemplateResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the media for the editable slots of a template, in slot order, from the device's videos and pictures,
 * then opens the template editor. With a "position" argument it replaces the media of that one slot instead
 * and goes back to the editor.
 */
public class VideoModulePickFragment extends BaseFragment implements MediaPickManager.OnSelectItemChangeListener {
    public static final String JSON_VALUE = "dataProjectValue";

    public static final String POSITION = "position";

    public static final String SELECT_RESULT = "module_select_result";

    /**
     * Slot lengths in milliseconds, in slot order. Their count is the number of picks required;
     * replace mode holds exactly one entry.
     */
    private final List<Long> mSlotDurations = new ArrayList<>();

    private TextView mVideoTab;

    private TextView mPictureTab;

    private TextView mHintTv;

    private TextView mNextTv;

    private RecyclerView mRecyclerView;

    private MediaPickAdapter mAdapter;

    /**
     * Latest paged lists from the view models. They are null until first delivered, and showList
     * submits whichever one the active tab needs.
     */
    private PagedList<MediaData> mVideos;

    private PagedList<MediaData> mPictures;

    private boolean mShowVideos = true;

    /**
     * -1 means template mode; 0 or more is the slot being replaced.
     */
    private int mReplacePosition = -1;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_video_module_pick;
    }

    @Override
    public void initView(View view) {
        mVideoTab = view.findViewById(R.id.module_pick_video_tab);
        mPictureTab = view.findViewById(R.id.module_pick_picture_tab);
        mHintTv = view.findViewById(R.id.module_pick_hint);
        mNextTv = view.findViewById(R.id.module_pick_next);
        mRecyclerView = view.findViewById(R.id.module_pick_recycler);
        view.findViewById(R.id.module_pick_close).setOnClickListener(new OnClickRepeatedListener(v -> close()));
    }

    @Override
    public void initObject() {
        // Missing arguments act like an empty bundle, so POSITION falls back to -1 and template
        // mode is used.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mReplacePosition = args.getInt(POSITION, -1);
        if (mReplacePosition >= 0) {
            List<MaterialData> selected = args.getParcelableArrayList(SELECT_RESULT);
            // The slot length comes from the earlier selection. A missing list or an out-of-range
            // position gives 0: position 2 with a two-item list yields 0L.
            mSlotDurations.add(selected == null || mReplacePosition >= selected.size()
                ? 0L : selected.get(mReplacePosition).getValidDuration());
        } else {
            // String.valueOf turns a missing JSON string into the text "null" rather than passing
            // null on.
            TemplateResource templateResource =
                new EventDataFormatter().fromJson(String.valueOf(args.getString(JSON_VALUE)), TemplateResource.class);
            if (templateResource != null && templateResource.getTemplateProperty() != null) {
                // Element order fixes slot order: the i-th editable element becomes slot i.
                for (HVEEditableElement element : templateResource.getTemplateProperty().getEditableElements()) {
                    mSlotDurations.add(element.getDuration());
                }
            }
            // The slot count is zero when the template or its property is missing.
            ModuleSelectManager.getInstance().init(mSlotDurations.size());
        }
        // Clears any selection, listeners and limit left by an earlier screen, before this
        // fragment registers itself below.
        MediaPickManager.getInstance().destroy();
        mAdapter = new MediaPickAdapter(mActivity);
        // At least 1: three slots allow 3 picks, and zero slots still allow 1, though Next stays
        // disabled.
        mAdapter.setMaxSelectCount(Math.max(1, mSlotDurations.size()));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(mActivity, 8),
            SizeUtils.dp2Px(mActivity, 8), 0));
        mRecyclerView.setAdapter(mAdapter);
        // Registered after the clearing above. onDestroyView removes it again through destroy.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
    }

    @Override
    public void initData() {
        // Both lists are observed at once. Whichever one arrives calls showList, which submits
        // only the active tab's list.
        new ViewModelProvider(this, mFactory).get(PickVideoViewModel.class).getPageData().observe(
            getViewLifecycleOwner(), list -> {
                mVideos = list;
                showList();
            });
        new ViewModelProvider(this, mFactory).get(PickPictureViewModel.class).getPageData().observe(
            getViewLifecycleOwner(), list -> {
                mPictures = list;
                showList();
            });
        // Filled before any pick, so the user sees the count and the slot lengths from the start.
        updateHint();
    }

    @Override
    public void initEvent() {
        mVideoTab.setOnClickListener(v -> switchTab(true));
        mPictureTab.setOnClickListener(v -> switchTab(false));
        mNextTv.setOnClickListener(new OnClickRepeatedListener(v -> onNext()));
        // Opens on the video tab. Its list may still be null until the view model delivers.
        switchTab(true);
    }

    @Override
    public void onSelectItemChange(MediaData data) {
        // Redraws the changed item only when it is in the list currently shown.
        if (mAdapter.getCurrentList() != null) {
            int index = mAdapter.getCurrentList().indexOf(data);
            if (index >= 0) {
                mAdapter.notifyItemChanged(index);
            }
        }
        updateHint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the selection and every listener, this fragment included, so the shared manager
        // holds no reference to a destroyed view.
        MediaPickManager.getInstance().destroy();
    }

    private void switchTab(boolean showVideos) {
        mShowVideos = showVideos;
        mVideoTab.setSelected(showVideos);
        mPictureTab.setSelected(!showVideos);
        showList();
    }

    private void showList() {
        mAdapter.submitList(mShowVideos ? mVideos : mPictures);
    }

    private void updateHint() {
        int selected = MediaPickManager.getInstance().getSelectItemList().size();
        StringBuilder durations = new StringBuilder();
        // Each slot is shown in seconds with one decimal: lengths 1500 and 3000 give "1.5s, 3.0s".
        // Locale.ROOT keeps the dot as the decimal separator.
        for (Long duration : mSlotDurations) {
            if (durations.length() > 0) {
                durations.append(", ");
            }
            durations.append(String.format(Locale.ROOT, "%.1fs", duration / 1000f));
        }
        mHintTv.setText(getString(R.string.module_pick_hint, selected, mSlotDurations.size(), durations));
        // Next is enabled only when the pick count equals the slot count and there is at least one
        // slot. Two slots with one pick stay disabled.
        mNextTv.setEnabled(!mSlotDurations.isEmpty() && selected == mSlotDurations.size());
    }

    private MaterialData toMaterial(MediaData media, long validDuration) {
        MaterialData material = new MaterialData();
        material.setPath(media.getPath());
        material.setMimeType(media.getMimeType());
        material.setDuration(media.getDuration());
        // validDuration is the slot's length from the template; duration is the media's own
        // length.
        material.setValidDuration(validDuration);
        return material;
    }

    private void onNext() {
        List<MediaData> picked = MediaPickManager.getInstance().getSelectItemList();
        // The same condition as the button state, checked again at tap time.
        if (picked.size() != mSlotDurations.size() || picked.isEmpty()) {
            return;
        }
        // Replace mode uses only the first pick. It changes the existing MaterialData in place,
        // keeping its validDuration, then posts the position so observers of the view model know
        // which slot changed.
        if (mReplacePosition >= 0) {
            ModuleEditViewModel viewModel = new ViewModelProvider(mActivity, mFactory).get(ModuleEditViewModel.class);
            List<MaterialData> materials = viewModel.getMaterialDataListLiveData().getValue();
            if (materials != null && mReplacePosition < materials.size()) {
                MaterialData material = materials.get(mReplacePosition);
                MediaData media = picked.get(0);
                material.setPath(media.getPath());
                material.setMimeType(media.getMimeType());
                material.setDuration(media.getDuration());
                viewModel.getReplacePositionLiveData().setValue(mReplacePosition);
            }
            // Pops back even when the list is null or too short; in that case nothing is replaced.
            Navigation.findNavController(mActivity, R.id.nav_host_fragment_module_detail).popBackStack();
            return;
        }
        ModuleSelectManager manager = ModuleSelectManager.getInstance();
        for (int i = 0; i < picked.size(); i++) {
            // Pick order maps onto slot order: the i-th picked item fills slot i, with slot i's
            // length.
            manager.set(i, toMaterial(picked.get(i), mSlotDurations.get(i)));
        }
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Intent intent = new Intent(mActivity, VideoModuleDetailActivity.class);
        // Forwards every original argument, the template JSON included, and adds the filled slots
        // under SELECT_RESULT.
        intent.putExtras(args);
        intent.putParcelableArrayListExtra(SELECT_RESULT, manager.getSelection());
        startActivity(intent);
    }

    private void close() {
        // Clears the slots in both modes before leaving.
        ModuleSelectManager.getInstance().destroy();
        if (mReplacePosition >= 0) {
            Navigation.findNavController(mActivity, R.id.nav_host_fragment_module_detail).popBackStack();
        } else {
            mActivity.finish();
        }
    }
}
