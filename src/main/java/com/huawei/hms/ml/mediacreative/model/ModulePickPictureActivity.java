/*
 * Shows the device's pictures in a three-column grid and lets the user pick exactly one of them,
 * returning its path to the calling screen. A view model supplies pages of media, which are handed
 * to the adapter. Selection changes reach this screen through the shared MediaPickManager
 * singleton, and the screen records the selected row index. The add button reads that index and
 * returns the item's path with RESULT_OK. Closing finishes without a result, and destroying the
 * screen calls destroy on the manager.
 */
package com.huawei.hms.ml.mediacreative.model;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.ml.mediacreative.R;
import com.huawei.hms.ml.mediacreative.model.listener.OnClickRepeatedListener;
import com.huawei.hms.ml.mediacreative.model.utils.MediaPickManager;
import com.huawei.hms.videoeditor.ui.common.utils.SizeUtils;
import com.huawei.hms.videoeditor.ui.common.utils.ToastWrapper;
import com.huawei.hms.videoeditor.apk.support.BundleArgs;
import com.huawei.hms.videoeditor.ui.common.BaseActivity;
import com.huawei.hms.videoeditor.ui.common.bean.MediaData;
import com.huawei.hms.videoeditor.ui.common.view.decoration.GridItemDividerDecoration;
import com.huawei.hms.videoeditor.ui.mediapick.MediaPickAdapter;
import com.huawei.hms.videoeditor.ui.mediapick.PickPictureViewModel;

import java.util.List;

public class ModulePickPictureActivity extends BaseActivity implements MediaPickManager.OnSelectItemChangeListener, MediaPickAdapter.OnItemClickListener {
    public PickPictureViewModel mMediaViewModel;
    public RecyclerView mRecyclerView;
    public MediaPickAdapter mMediaAdapter;
    public TextView tvAdd;
    /**
     * Index into the adapter's current list of the selected picture. It stays -1 until a selection
     * change arrives, and the add button refuses to return anything while it is -1.
     */
    public int currentSelectPosition = -1;

    public ImageView ivClose;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        this.mRecyclerView = this.findViewById(R.id.choice_recyclerview);
        tvAdd = this.findViewById(R.id.tv_add);
        tvAdd.setOnClickListener(new OnClickRepeatedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSelectPosition==-1){
                    // Nothing has been picked yet, so a long toast is shown and the screen stays
                    // open.
                    ToastWrapper.makeText(ModulePickPictureActivity.this,"请先选择一张图片",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent();
                    // Reads the item at the recorded index of the adapter's current list. The
                    // caller gets its path under the key COVER_PATH.
                    MediaData mediaData = mMediaAdapter.getCurrentList().get(currentSelectPosition);
                    intent.putExtra("COVER_PATH",mediaData.getPath());
                    ModulePickPictureActivity.this.setResult(RESULT_OK,intent);
                    ModulePickPictureActivity.this.finish();
                }
            }
        }));
        ivClose = this.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new OnClickRepeatedListener(v -> finish()));
        this.mMediaViewModel = (new ViewModelProvider(this, mFactory)).get(PickPictureViewModel.class);
        this.mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Change animations are turned off so that redrawing one cell with notifyItemChanged does
        // not cross-fade the whole cell when its selection state changes.
        itemAnimator.setSupportsChangeAnimations(false);
        this.mRecyclerView.setItemAnimator(itemAnimator);
        this.mMediaAdapter = new MediaPickAdapter(this);
        // Limits the adapter to a single selection, which matches the single index kept in
        // currentSelectPosition.
        this.mMediaAdapter.setMaxSelectCount(1);
        // Items already chosen may be passed in the "select_result" extra. When the extra is
        // absent the adapter starts with no initial list.
        List<MediaData> mInitMediaList = (new BundleArgs(this.getIntent().getExtras())).getParcelableArrayList("select_result");
        if (mInitMediaList != null) {
            this.mMediaAdapter.setInitMediaList(mInitMediaList);
        }

        this.mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The decoration is only added when none is present, so the 14.5 dp black gaps between
        // cells are not stacked twice.
        if (this.mRecyclerView.getItemDecorationCount() == 0) {
            this.mRecyclerView.addItemDecoration(new GridItemDividerDecoration(SizeUtils.dp2Px(this, 14.5F), SizeUtils.dp2Px(this, 14.5F), ContextCompat.getColor(this, R.color.black)));
        }

        this.mRecyclerView.setAdapter(this.mMediaAdapter);
        this.mMediaAdapter.setOnItemClickListener(this);
        // Registers for selection callbacks on the singleton. onDestroy later calls destroy on the
        // same instance.
        MediaPickManager.getInstance().addOnSelectItemChangeListener(this);
        this.mMediaViewModel.getPageData().observe(this, (pagedList) -> {
            // Empty pages are ignored, so the adapter keeps whatever list it already shows.
            if (pagedList.size() > 0) {
                this.mMediaAdapter.submitList(pagedList);
            }

        });
    }

    @Override
    public void onSelectItemChange(MediaData mediaData) {
        if (mMediaAdapter.getCurrentList() == null) {
            return;
        }
        // indexOf returns -1 when the item is not in the current list. That value then reads as no
        // selection when the add button is pressed.
        int position = mMediaAdapter.getCurrentList().indexOf(mediaData);
        mMediaAdapter.notifyItemChanged(position);
        currentSelectPosition = position;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPickManager.getInstance().destroy();
    }
}
