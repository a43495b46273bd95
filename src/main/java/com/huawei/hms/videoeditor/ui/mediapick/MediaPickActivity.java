/*
 * Shows the device's videos and pictures in a four-column paged grid, one tab at a time, and
 * tracks the picked items through the shared MediaPickManager. Two view models feed their paged
 * lists into mVideos and mPictures. Whenever a list arrives or the tab changes, showList hands the
 * current tab's list to the adapter. Selection changes come back through onSelectItemChange, which
 * redraws the changed cell and the Next button. Next copies the selection and either returns it to
 * the caller or starts VideoClipsActivity with it.
 */
package com.huawei.hms.videoeditor.ui.mediapick;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.R;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.ui.mediaeditor.VideoClipsActivity;

import java.util.ArrayList;

/**
 * Picks videos and pictures of the device for a new video; Next opens the editor with them. Started for a
 * result ("select_result" asked by the caller) it returns the picked media instead.
 */
public class MediaPickActivity extends BaseActivity implements MediaPickManager.OnSelectItemChangeListener {
    /**
     * Extra key of the picked list, used both in the result intent and in the intent that starts
     * the editor.
     */
    public static final String SELECT_RESULT = "select_result";

    /**
     * Extra key, read from the starting intent, for the most items the adapter lets the user pick.
     */
    public static final String MAX_COUNT = "max_count";

    /**
     * Extra key of the starting intent; true makes Next return the picked list as the result
     * instead of opening the editor.
     */
    public static final String FOR_RESULT = "for_result";

    private MediaPickAdapter mAdapter;

    private PagedList<MediaData> mVideos;

    private PagedList<MediaData> mPictures;

    /**
     * True while the video tab is shown; showList reads it to choose between mVideos and
     * mPictures.
     */
    private boolean mShowVideos = true;

    private TextView mVideoTab;

    private TextView mPictureTab;

    private TextView mNext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_pick);
        mVideoTab = findViewById(R.id.media_pick_video_tab);
        mPictureTab = findViewById(R.id.media_pick_picture_tab);
        mNext = findViewById(R.id.media_pick_next);
        RecyclerView recyclerView = findViewById(R.id.media_pick_recycler);

        // The manager is one shared instance; destroy runs here before the adapter and listener
        // are set up, and again in onDestroy.
        MediaPickManager.getInstance().destroy();
        mAdapter = new MediaPickAdapter(this);
        // Without the extra, the manager's current max select count is kept.
        mAdapter.setMaxSelectCount(getIntent().getIntExtra(MAX_COUNT, MediaPickManager.getInstance().getMaxSelectCount()));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 8), SizeUtils.dp2Px(this, 8), 0));
        recyclerView.setAdapter(mAdapter);
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);

        // Each arrival resubmits the current tab's list, so a picture page that arrives while the
        // video tab shows leaves the grid on videos.
        new ViewModelProvider(this, mFactory).get(PickVideoViewModel.class).getPageData().observe(this, list -> {
            mVideos = list;
            showList();
        });
        new ViewModelProvider(this, mFactory).get(PickPictureViewModel.class).getPageData().observe(this, list -> {
            mPictures = list;
            showList();
        });
        mVideoTab.setOnClickListener(v -> switchTab(true));
        mPictureTab.setOnClickListener(v -> switchTab(false));
        findViewById(R.id.media_pick_close).setOnClickListener(v -> finish());
        mNext.setOnClickListener(new OnClickRepeatedListener(v -> onNext()));
        // LiveData observers fire only once the activity is started, so here mVideos is still null
        // and the adapter gets a null list until the first page arrives.
        switchTab(true);
        updateNext();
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

    @Override
    public void onSelectItemChange(MediaData data) {
        // indexOf gives -1 for an item not in the shown tab's list, and then only the Next button
        // is refreshed.
        if (mAdapter.getCurrentList() != null) {
            int index = mAdapter.getCurrentList().indexOf(data);
            if (index >= 0) {
                mAdapter.notifyItemChanged(index);
            }
        }
        updateNext();
    }

    private void updateNext() {
        int count = MediaPickManager.getInstance().getSelectItemList().size();
        // Next is disabled at zero picks, and its label is pick_next_count formatted with the
        // count; for example, 3 picks gives the text with 3.
        mNext.setEnabled(count > 0);
        mNext.setText(getString(R.string.pick_next_count, count));
    }

    private void onNext() {
        // The selection is copied into an ArrayList because putParcelableArrayListExtra needs that
        // type.
        ArrayList<MediaData> picked = new ArrayList<>(MediaPickManager.getInstance().getSelectItemList());
        if (picked.isEmpty()) {
            return;
        }
        // For a result, RESULT_OK is set with the list and the screen finishes; otherwise the
        // editor is started and this screen finishes too.
        if (getIntent().getBooleanExtra(FOR_RESULT, false)) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(SELECT_RESULT, picked));
        } else {
            startActivity(new Intent(this, VideoClipsActivity.class).putParcelableArrayListExtra(SELECT_RESULT, picked));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaPickManager.getInstance().destroy();
    }
}
